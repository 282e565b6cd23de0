/*
 * On process start, initializes Flurry and, unless "showTrigger" in "easySwipeSetting" is false,
 * starts the daemon for FloatWindowService with interval 5; onTerminate stops it.
 */
package com.brilano.easyswipe;

import android.app.Application;
import android.content.SharedPreferences;

import com.brilano.daemon.DaemonManager;
import com.brilano.easyswipe.service.FloatWindowService;
import com.flurry.android.FlurryAgent;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        FlurryAgent.setLogEnabled(false);
        FlurryAgent.init(this, "YOUR_ANALYTICS_API_KEY");

        SharedPreferences sp = getSharedPreferences("easySwipeSetting", MODE_PRIVATE);

        if (sp == null) {
            return;
        }

        //auto daemon the process
        if (!sp.getBoolean("showTrigger", true)) {
            // A missing "showTrigger" counts as true, so a fresh install starts the daemon.
            return;
        }

        DaemonManager.startDaemon(this,
                FloatWindowService.class,
                5);
    }


    @Override
    public void onTerminate() {
        super.onTerminate();

        //quit the daemon and the watcher
        DaemonManager.stopDaemon(this,
                FloatWindowService.class);
    }
}
