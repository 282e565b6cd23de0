/*
 * Replays the app's startup step by step, because Robolectric only records a started service. The
 * intent that MainActivity sent is fetched and used to build and run the service before the screen
 * is drawn.
 */
package com.brilano.easyswipe;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.brilano.easyswipe.service.FloatWindowService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, its host here (not part of the test run; README says how
 * to run it): the application from the manifest, MainActivity set up and focused, the service
 * it asks for started, and the settings screen drawn into target/easyswipe-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.windowFocusChanged(true);

        // Returns the intent MainActivity passed to startService; without buildService the service
        // would never run.
        Intent serviceIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(FloatWindowService.class, serviceIntent).create().startCommand(0, 1);
        // Runs the tasks that the activity and service posted, so layout and windows settle before
        // drawing.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = main.get().getWindow().getDecorView();
        // NATIVE graphics mode makes draw produce real pixels in this bitmap.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory; the absolute form goes into the printed
        // message.
        File png = new File("target/easyswipe-start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("EasySwipe started; settings screen drawn to " + png);
    }
}
