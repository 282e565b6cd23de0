/*
 * Posted from onStartCommand when another app is on top and the triggers are hidden. It adds them
 * only in the launcher-and-all-apps swipe mode, which is also the default when swipeTime is unset.
 */
package com.brilano.easyswipe.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.brilano.easyswipe.floatwindow.FloatWindowManager;
import com.brilano.swipe.SwipeTimeMode;

class ShowOnSwipeRunnable implements Runnable {

    final FloatWindowService service;
    
    ShowOnSwipeRunnable(FloatWindowService service) {
        this.service = service;
    }
    
    @Override
    public void run() {
        SharedPreferences pref = service.getApplicationContext().getSharedPreferences("easySwipeSetting", Context.MODE_PRIVATE);
        int mode = pref.getInt("swipeTime", SwipeTimeMode.SwipeTimeLauncherAnddAllApps.ordinal());
        if (mode == SwipeTimeMode.SwipeTimeLauncherAnddAllApps.ordinal()) {
            FloatWindowManager.addTriggerViews();
        }
    }

}
