/*
 * Posted by the check task when the launcher is on top and the triggers are hidden; it adds them
 * only while showTrigger is on, treating a missing key as on.
 */
package com.brilano.easyswipe.service;

import android.content.SharedPreferences;

import com.brilano.easyswipe.floatwindow.FloatWindowManager;

class ShowTriggerRunnable implements Runnable {

    final TriggerCheckTask task;
    final SharedPreferences preferences;
    
    ShowTriggerRunnable(TriggerCheckTask task, SharedPreferences preferences) {
        this.task = task;
        this.preferences = preferences;
    }
    
    @Override
    public void run() {
        if (preferences.getBoolean("showTrigger", true)) {
            FloatWindowManager.addTriggerViews();
        }
    }
}
