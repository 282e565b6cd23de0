/*
 * Starts the service, inflates its last foreground notification's content view into a real view
 * tree, and clicks the buttons to check which activity each one opens, that the torch toggles,
 * that boost shows a size toast, and that the receiver drops broadcasts it can't act on. Started
 * activities are read in order from the application's queue, so each read must follow its own
 * press.
 */
package com.brilano.easyswipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilano.easyswipe.notification.NotificationReceiver;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The buttons of the ongoing notification that the service posts. */
public class NotificationTest extends AppTestBase {

    private Notification notification;
    private View panel;

    @Before
    public void showNotification() {
        // The notification comes from the shadow of the service started by the base class, and
        // applying its content view to a throwaway parent gives views whose clicks fire the
        // attached pending intents.
        notification = shadowOf(startService().get()).getLastForegroundNotification();
        panel = notification.contentView.apply(app, new FrameLayout(app));
    }

    private void press(int buttonId) {
        panel.findViewById(buttonId).performClick();
        // Idling 100 ms lets the work queued by the click run before the test reads what it
        // started.
        idle(100);
    }

    private String startedActivity() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Explicit intents give their class and implicit ones their action, so one string compares
        // against either kind.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    @Test
    public void buttonsOpenSettingsCameraAndGalleryAndTheBodyOpensSettings() {
        press(R.id.notify_setting);
        assertEquals(MainActivity.class.getName(), startedActivity());
        press(R.id.notify_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, startedActivity());
        press(R.id.notify_gallery);
        // The gallery intent is read directly because its MIME type is checked as well as its
        // action.
        Intent gallery = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());

        // Tapping the body outside the buttons fires the content intent, which targets the
        // settings screen.
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void flashlightButtonTogglesTheTorch() {
        CameraManager cameras = cameraWithFlash(true);

        press(R.id.notify_flashlight);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        press(R.id.notify_flashlight);
        // A second press turns the torch back off, so the button flips state rather than only
        // switching on.
        assertEquals(false, shadowOf(cameras).getTorchMode("0"));
    }

    @Test
    public void boostButtonToastsWhatWasReleased() throws Exception {
        press(R.id.notify_boost);
        // The toast appears only after the boost work finishes, so the test polls rather than
        // idling a fixed time.
        assertTrue(waitUntil(() -> ShadowToast.getLatestToast() != null));
        Toast toast = ShadowToast.getLatestToast();
        String text = ((TextView) toast.getView().findViewById(R.id.toast_content)).getText().toString();
        // The pattern accepts any whole number with one of the four unit words, since the amount
        // freed is not fixed by the test.
        assertTrue(text, text.matches("Released \\d+(byte|KB|MB|GB)!"));
    }

    @Test
    public void broadcastsWithoutAnActionAreIgnored() {
        new NotificationReceiver().onReceive(app, new Intent());
        // Neither an intent with no action nor a null context may lead to any activity being
        // started.
        new NotificationReceiver().onReceive(null, new Intent("com.brilano.easyswipe.action.ACTION_NOTIFY_SETTING"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
