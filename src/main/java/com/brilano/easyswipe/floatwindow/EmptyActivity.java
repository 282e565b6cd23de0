/*
 * Keeps a placeholder activity running while the float windows are hidden. A one-second timer runs
 * HomeLauncherTask, which opens the home screen once neither the triggers nor the menu are flagged
 * shown. The latest created instance is published in a static field so adjustBrightness can apply
 * the system brightness to its window. The destroyed flag and the timer are shared with that task,
 * which checks the flag and cancels the timer itself.
 */
package com.brilano.easyswipe.floatwindow;

import android.app.Activity;
import android.content.ContentResolver;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.brilano.easyswipe.R;

import java.util.Timer;

public class EmptyActivity extends Activity {

    /**
     * Set by each onCreate; adjustBrightness reads it.
     */
    public static EmptyActivity instance = null;
    public boolean destroyed = false;
    Timer timer;
    View emptyView;

    /**
     * Does nothing with no instance. Automatic mode restarts the activity. Otherwise the 0–255
     * system value becomes the window brightness, e.g. 127 gives 127/255 ≈ 0.498.
     */
    static public void adjustBrightness() {
        if (instance != null) {
            ContentResolver cResolver = instance.getContentResolver();
            if(Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                // In automatic mode no window override is set; the activity is finished and
                // started again from its own intent instead.
                instance.finish();
                instance.startActivity(instance.getIntent());
            } else {
                int curBrightnessValue = Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS, 127);
                WindowManager.LayoutParams lp = instance.getWindow().getAttributes();
                lp.screenBrightness = (float) (curBrightnessValue / 255.0);
                instance.getWindow().setAttributes(lp);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        emptyView = findViewById(R.id.empty_view);
        instance = this;
        destroyed = false;
        if (timer == null) {
            timer = new Timer();
            timer.scheduleAtFixedRate(new HomeLauncherTask(this), 0, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

}
