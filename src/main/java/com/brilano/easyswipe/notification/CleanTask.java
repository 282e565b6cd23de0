/*
 * Runs the background-process cleanup off the main thread, then passes the returned text to the
 * receiver, which shows it as a toast on the main thread.
 */
package com.brilano.easyswipe.notification;

import android.content.Context;
import android.os.AsyncTask;

import com.brilano.easyswipe.toolbox.SystemHelper;

class CleanTask extends AsyncTask<String, Void, String> {
    
    final NotificationReceiver receiver;
    final Context context;
    
    CleanTask(NotificationReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {
        // Runs on a worker thread; the string it returns becomes the toast text in onPostExecute.
        return SystemHelper.cleanBackgroundProcesses(context);
    }

    @Override
    protected void onPostExecute(String result) {
        showCleanedToast(result);
    }
    
    protected void showCleanedToast(String result) {
        receiver.showCleanedToast(context, result);
    }

}
