/*
 * Starts the booster animation and the cleanup together on the thread pool when tapped. The
 * animation marks the item editable before the cleanup starts, so repeat taps are ignored until it
 * finishes or is cancelled.
 */
package com.brilano.easyswipe.ui;

import android.os.AsyncTask;
import android.view.View;

class ToolBoxBoosterClickListener implements View.OnClickListener {
    final FanToolBoxItemView item;

    ToolBoxBoosterClickListener(FanToolBoxItemView item) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if(!item.editable) {
            item.animationTask = new BoosterAnimTask(item);
            item.animationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            item.cleanTask = new BoosterCleanTask(item);
            item.cleanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
