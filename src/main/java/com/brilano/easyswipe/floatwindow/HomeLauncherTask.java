/*
 * Timer task run every second by EmptyActivity. Once neither the triggers nor the menu are flagged
 * shown, and the activity is not destroyed, it opens the home screen and cancels the activity's
 * timer so that no further runs follow.
 */
package com.brilano.easyswipe.floatwindow;

import android.content.Intent;

import java.util.TimerTask;

class HomeLauncherTask extends TimerTask {

    final EmptyActivity activity;

    HomeLauncherTask(EmptyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!FloatWindowManager.triggersShown && !FloatWindowManager.menuShown) {
            if (activity.destroyed) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            if (activity.timer != null) {
                activity.timer.cancel();
                activity.timer = null;
            }
        }
    }
}
