/*
 * Called by AppOpsManager when this app's usage-stats op changes. Once access is granted and the
 * firstRun value is still 1, it brings the main screen back to the front.
 */
package com.brilano.easyswipe.service;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.brilano.easyswipe.MainActivity;
import com.brilano.swipe.util.SystemUtils;

@TargetApi(Build.VERSION_CODES.KITKAT)
class UsageAccessListener implements AppOpsManager.OnOpChangedListener {

    final FloatWindowService service;
    
    UsageAccessListener(FloatWindowService service) {
        this.service = service;
    }
    
    @Override
    public void onOpChanged(String op, String packageName) {
        if (SystemUtils.hasUsageStatsAccess(service)) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(service);
            // A missing firstRun key also counts as 1.
            if (pref != null && pref.getInt("firstRun", 1) == 1) {
                Intent intent = new Intent(service, MainActivity.class);
                // NEW_TASK is needed because a service has no activity task; CLEAR_TOP drops any
                // screens above an existing main screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                service.startActivity(intent);
            }
        }
    }

}
