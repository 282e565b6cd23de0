/*
 * Posted by the check task when the launcher is not on top while the triggers show. It removes
 * them only if swipeTime is launcher-only; when the key is unset, the default is the
 * launcher-and-all-apps mode, which keeps them.
 */
package com.brilano.easyswipe.service;

import android.content.SharedPreferences;

import com.brilano.easyswipe.floatwindow.FloatWindowManager;
import com.brilano.swipe.SwipeTimeMode;

class HideOnSwipeRunnable implements Runnable {

    final TriggerCheckTask task;
    final SharedPreferences preferences;
    
    HideOnSwipeRunnable(TriggerCheckTask task, SharedPreferences preferences) {
        this.task = task;
        this.preferences = preferences;
    }
    
    @Override
    public void run() {
        int mode = preferences.getInt("swipeTime", SwipeTimeMode.SwipeTimeLauncherAnddAllApps.ordinal());
        if (mode == SwipeTimeMode.SwipeTimeLauncherOnly.ordinal()) {
            FloatWindowManager.removeTriggerViews();
        }
    }

}
