/*
 * Removes the menu window and puts back the trigger strips, then makes the menu background
 * transparent and clears menuShown. Nothing happens unless the menu exists and is flagged shown,
 * so a second run does nothing.
 */
package com.brilano.easyswipe.floatwindow;

import android.graphics.Color;

final class HideFloatWindowTask implements Runnable {

    @Override
    public void run() {
        if (FloatWindowManager.menuView != null && FloatWindowManager.menuShown) {
            try {
                FloatWindowManager.windowManager.removeView(FloatWindowManager.menuView);
                FloatWindowManager.addTriggerViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
            FloatWindowManager.menuView.setBackgroundColor(Color.TRANSPARENT);
            FloatWindowManager.menuShown = false;
        }
    }

}
