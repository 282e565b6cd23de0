/*
 * Runs the background-process cleanup off the UI thread. When the cleanup returns its result text,
 * it cancels the booster's bar animation if one was started and shows that text in the floating
 * menu view.
 */
package com.brilano.easyswipe.ui;

import android.os.AsyncTask;

import com.brilano.easyswipe.floatwindow.FloatWindowManager;
import com.brilano.easyswipe.toolbox.SystemHelper;

class BoosterCleanTask extends AsyncTask<Object, Void, String> {
    final FanToolBoxItemView item;

    BoosterCleanTask(FanToolBoxItemView item) {
        this.item = item;
    }

    protected String runInBackground(Object ... params) {
        return SystemHelper.cleanBackgroundProcesses(item.context);
    }

    protected void finishScan(String result) {
        super.onPostExecute(result);

        // Cancelling with interruption stops the animation task's climb back up, because a
        // cancelled task no longer loops or publishes progress, and its onCancelled clears the
        // item's editable flag.
        if (item.animationTask != null) {
            try {
                item.animationTask.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        FloatWindowManager.menuView.showCleanedMessage(result);
    }

    @Override
    protected String doInBackground(Object... params) {
        return runInBackground(params);
    }

    @Override
    protected void onPostExecute(String result) {
        finishScan(result);
    }
}
