/*
 * Runs every 500 ms on the timer thread and posts show or hide runnables to the service's
 * main-thread handler, depending on whether the launcher is on top.
 */
package com.brilano.easyswipe.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.brilano.easyswipe.floatwindow.FloatWindowManager;
import com.brilano.swipe.util.SystemUtils;

import java.util.TimerTask;

class TriggerCheckTask extends TimerTask {

    final FloatWindowService service; 
    
    TriggerCheckTask(FloatWindowService service) {
        this.service = service;
    }
    
    @Override
    public void run() {
        boolean isHome = SystemUtils.isLauncherOnTop(service);
        SharedPreferences pref = service.getApplicationContext().getSharedPreferences("easySwipeSetting", Context.MODE_PRIVATE);
        if (isHome && !FloatWindowManager.isShowing()) {
            service.handler.post(new ShowTriggerRunnable(this, pref));
        } else if (!isHome && FloatWindowManager.isShowing()) {
            service.handler.post(new HideOnSwipeRunnable(this, pref));
        }
        
        // While the menu is open the triggers are removed, called straight from the timer thread
        // rather than posted.
        if (FloatWindowManager.menuShown && FloatWindowManager.triggersShown) {
            FloatWindowManager.removeTriggerViews();
        }        
    }

}
