package com.brilano.easyswipe.ui;

import android.os.AsyncTask;

import com.brilano.easyswipe.toolbox.SystemHelper;

/**
 * The AsyncTask hooks delegate to the named helpers. editable is true from onPreExecute until the
 * task finishes or is cancelled, which blocks new booster clicks and the timer refresh.
 */
class BoosterAnimTask extends AsyncTask<Object, Integer, String> {
    final FanToolBoxItemView item;

    BoosterAnimTask(FanToolBoxItemView item) {
        this.item = item;
    }

    // Animates the memory bar down to zero, then back up to the current usage
    protected String runInBackground(Object ... params) {
        int startVal = SystemHelper.getMemoryUsagePercent(item.getContext());
        publishProgress(startVal);
        // Steps by 2 every 20 ms. A start of 75 publishes 73, 71 and so on down to -1.
        while (startVal > 0) {
            startVal -= 2;
            publishProgress(startVal);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        int newVal = SystemHelper.getMemoryUsagePercent(item.getContext());
        // Climbs from the bar's displayed progress, so each step builds on the last value the UI
        // thread applied. It stops at or above the newly read usage, or once the task is
        // cancelled, since a cancelled task publishes no more progress.
        while (!isCancelled() && item.progressBar.getProgress() < newVal) {
            publishProgress(item.progressBar.getProgress() + 2);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    protected void onAnimationFinished(String result) {
        super.onPostExecute(result);
        item.editable = false;
    }

    protected void updateProgressBar(Integer ... values) {
        super.onProgressUpdate(values);
        item.progressBar.setProgress(values[0]);
    }

    @Override
    protected String doInBackground(Object... params) {
        return runInBackground(params);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        item.editable = false;
    }

    @Override
    protected void onPostExecute(String result) {
        onAnimationFinished(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        item.editable = true;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgressBar(values);
    }
}
