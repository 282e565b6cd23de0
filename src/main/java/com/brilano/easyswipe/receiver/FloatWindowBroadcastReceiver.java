/*
 * Restarts the float window service after shutdown, boot, unlock, a date change or a connectivity
 * change, but only while the showTrigger setting in easySwipeSetting is on or unset.
 */
package com.brilano.easyswipe.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.text.TextUtils;

public class FloatWindowBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        
        if (Intent.ACTION_SHUTDOWN.equals(action) 
                || Intent.ACTION_BOOT_COMPLETED.equals(action)
                || Intent.ACTION_USER_PRESENT.equals(action)
                || Intent.ACTION_DATE_CHANGED.equals(action)
                || ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            SharedPreferences pref = context.getApplicationContext().getSharedPreferences("easySwipeSetting", Context.MODE_PRIVATE);
            // A missing key counts as true, so a fresh install starts the service.
            if (pref.getBoolean("showTrigger", true)) {
                // The intent names the service by action and is pinned to this package, so it
                // resolves only to this app's service.
                Intent service = new Intent("com.brilano.easyswipe.service.FloatWindowService");
                service.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                service.setPackage(context.getPackageName());
                context.getApplicationContext().startService(service);
            }
        }
    }

}
