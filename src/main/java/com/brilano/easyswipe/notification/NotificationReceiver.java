/*
 * Handles the broadcasts from the five notification buttons: open the main screen, toggle the
 * flashlight, open the camera, pick an image, or start a cleanup. Every branch except the
 * flashlight then collapses the status bar. The cleanup reports back later through
 * showCleanedToast, which CleanTask calls once its background work ends.
 */
package com.brilano.easyswipe.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brilano.easyswipe.MainActivity;
import com.brilano.easyswipe.R;
import com.brilano.easyswipe.toolbox.FlashlightController;
import com.brilano.easyswipe.toolbox.SystemHelper;

import java.lang.reflect.Method;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        String action = intent.getAction();
        // A broadcast with no action matches no branch, and stopping here means the later
        // intent.getAction().equals calls never see null.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if ("com.brilano.easyswipe.action.ACTION_NOTIFY_SETTING".equals(action)) {
            Intent activityIntent = new Intent(context, MainActivity.class);
            // NEW_TASK is needed to start an activity from a receiver; CLEAR_TOP with SINGLE_TOP
            // brings an existing main screen forward instead of stacking another copy.
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            try {
                context.startActivity(activityIntent);
            } catch (Exception e) {
            }
            collapseStatusBar(context);

        } else if ("com.brilano.easyswipe.action.ACTION_NOTIFY_FLASHLIGHT".equals(action)) {
            // Moves the flashlight to the opposite of whatever state it reports now.
            FlashlightController controller = SystemHelper.getInstance(context);
            if (controller.isOn()) {
                controller.turnOff();
            } else {
                controller.turnOn();
            }

        } else if ("com.brilano.easyswipe.action.ACTION_NOTIFY_CAMERA".equals(action)) {
            // Opens whichever camera app handles image capture; if none does, startActivity throws
            // and the exception is swallowed below.
            Intent activityIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            try {
                context.startActivity(activityIntent);
            } catch (Exception e) {
            }
            collapseStatusBar(context);

        } else if (intent.getAction().equals("com.brilano.easyswipe.action.ACTION_NOTIFY_GALLERY")) {
            Intent activityIntent = new Intent();
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            activityIntent.setType("image/*");
            activityIntent.setAction(Intent.ACTION_GET_CONTENT);
            try {
                context.startActivity(activityIntent);
            } catch (Exception e) {
            }
            collapseStatusBar(context);

        } else if (intent.getAction().equals(("com.brilano.easyswipe.action.ACTION_NOTIFY_BOOST"))) {
            // The cleanup runs off the main thread, so the status bar collapses at once and the
            // toast appears later, when the task finishes.
            new CleanTask(this, context).execute();
            collapseStatusBar(context);
        }
    }

    // Collapses the status bar panel through the hidden StatusBarManager API.
    private void collapseStatusBar(Context context) {
        try {
            Object statusBarManager = context.getSystemService("statusbar");
            Method collapse;
            // Up to JELLY_BEAN the method is named collapse; later releases name it
            // collapsePanels. Any reflection failure, including a null manager, is caught and
            // ignored.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                collapse = statusBarManager.getClass().getMethod("collapse");
            } else {
                collapse = statusBarManager.getClass().getMethod("collapsePanels");
            }
            collapse.invoke(statusBarManager);
        } catch (Exception e) {
        }
    }

    final void showCleanedToast(Context context, String memory) {
        // Builds a short, centred toast from a custom layout whose text view shows the string
        // returned by the cleanup.
        Toast toast = new Toast(context.getApplicationContext());
        LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
        View toastView = inflater.inflate(R.layout.custom_cleaned_toast_layout, null);
        TextView contentText = (TextView) toastView.findViewById(R.id.toast_content);
        contentText.setText(memory);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(toastView);
        toast.show();
    }

}
