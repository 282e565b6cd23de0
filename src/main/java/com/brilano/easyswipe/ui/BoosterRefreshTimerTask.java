/*
 * Periodically sets a booster item's bar to the current memory usage percent. It skips while the
 * item is editable, which is while a booster animation runs, so the timer and the animation do not
 * both drive the bar.
 */
package com.brilano.easyswipe.ui;

import com.brilano.easyswipe.toolbox.SystemHelper;
import com.brilano.easyswipe.apps.db.ToolBoxItemType;

import java.util.TimerTask;

class BoosterRefreshTimerTask extends TimerTask {
    final FanToolBoxItemView item;

    BoosterRefreshTimerTask(FanToolBoxItemView item) {
        this.item = item;
    }

    @Override
    public void run() {
        if(item.itemModel.getType() == ToolBoxItemType.ToolBoxItemBooster) {
            if (!item.editable) {
                item.progressBar.setProgress(SystemHelper.getMemoryUsagePercent(item.context));
            }
        }
    }
}
