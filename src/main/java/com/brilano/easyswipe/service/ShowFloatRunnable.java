/*
 * Posted when the launcher is on top and the triggers are hidden; adds the trigger views with no
 * further check.
 */
package com.brilano.easyswipe.service;

import com.brilano.easyswipe.floatwindow.FloatWindowManager;

class ShowFloatRunnable implements Runnable {

    final FloatWindowService service;
    
    ShowFloatRunnable(FloatWindowService service) {
        this.service = service;
    }
    
    @Override
    public void run() {
        FloatWindowManager.addTriggerViews();
    }
}
