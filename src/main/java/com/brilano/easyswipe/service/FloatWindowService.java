/*
 * Keeps the floating swipe triggers alive. onCreate sets up the window manager, the app stores, a
 * usage-access watcher and the notification. Each start command shows the triggers if needed and
 * starts two timers, once each. The 500 ms timer posts show or hide work to the main-thread
 * handler, and the five-minute timer saves the current app list. Nothing is set up while
 * showTrigger is false, and onDestroy cancels the timers and any watcher.
 */
package com.brilano.easyswipe.service;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.brilano.easyswipe.apps.PackageItemStore;
import com.brilano.easyswipe.apps.RecentAppsProvider;
import com.brilano.easyswipe.floatwindow.FloatWindowManager;
import com.brilano.easyswipe.notification.NotificationController;
import com.brilano.swipe.util.SystemUtils;

import java.util.Timer;

public class FloatWindowService extends Service {

    /**
     * The handler is created on the main thread while the service is constructed, so the runnables
     * posted to it from timer threads run on the main thread.
     */
    Handler handler = new Handler();
    private Timer checkTimer;
    private Timer recheckTimer;
    /**
     * Both are set only in onCreate when triggers are enabled, and AppListUpdateTask reads them
     * from the timer thread.
     */
    PackageItemStore packageStore;
    RecentAppsProvider recentAppsProvider;

    private AppOpsManager appOps;
    private UsageAccessListener usageListener;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
	private void registerUsageListener() {
        // The watcher is registered only on Lollipop or later and only while firstRun is not 0; a
        // missing key defaults to 1, so a first launch registers it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            if (pref == null || pref.getInt("firstRun", 1) != 0) {
                try {
                    appOps = (AppOpsManager) getSystemService(APP_OPS_SERVICE);
                    usageListener = new UsageAccessListener(FloatWindowService.this);
                    appOps.startWatchingMode(AppOpsManager.OPSTR_GET_USAGE_STATS, getPackageName(), usageListener);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FloatWindowManager.refreshTriggers();
        FloatWindowManager.relayoutMenu();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences pref = getApplicationContext().getSharedPreferences("easySwipeSetting", MODE_PRIVATE);
        // With triggers switched off, the service asks to stop itself and leaves packageStore and
        // recentAppsProvider null.
        if (pref != null && !pref.getBoolean("showTrigger", true)) {
            Intent service = new Intent("com.brilano.easyswipe.service.FloatWindowService");
            service.setPackage(getPackageName());
            stopService(service);
        } else {
            FloatWindowManager.init(getApplicationContext());
            packageStore = new PackageItemStore(FloatWindowService.this);
            recentAppsProvider = new RecentAppsProvider(FloatWindowService.this);

            registerUsageListener();
            //register notification
            setupNotification();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("easySwipeSetting", MODE_PRIVATE);
        // On the launcher the triggers are always added; elsewhere ShowOnSwipeRunnable adds them
        // only in the launcher-and-all-apps mode.
        if (pref == null || pref.getBoolean("showTrigger", true)) {
            boolean isHome = SystemUtils.isLauncherOnTop(this);
            if (isHome && !FloatWindowManager.isShowing()) {
                handler.post(new ShowFloatRunnable(this));
            } else if (!isHome && !FloatWindowManager.isShowing()) {
                handler.post(new ShowOnSwipeRunnable(this));
            }

            // The null checks keep repeated start commands from stacking extra timers; the first
            // check runs at once and then every 500 ms.
            if (checkTimer == null) {
                checkTimer = new Timer();
                checkTimer.scheduleAtFixedRate(new TriggerCheckTask(this), 0, 500);
            }

            if (recheckTimer == null) {
                recheckTimer = new Timer();
                // Runs at once and then every 5 * 60 * 1000 = 300000 ms, five minutes, with a
                // fixed delay rather than a fixed rate.
                recheckTimer.schedule(new AppListUpdateTask(this), 0, 5 * 60 * 1000);
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (checkTimer != null) {
            checkTimer.cancel();
            checkTimer = null;
        }
        if (recheckTimer != null) {
            recheckTimer.cancel();
            recheckTimer = null;
        }
        
        if (appOps != null && usageListener != null) {
            appOps.stopWatchingMode(usageListener);
            appOps = null;
            usageListener = null;
        }
    }
    
    private void setupNotification() {
        // Registers this service first, so showNotification takes the startForeground path.
        NotificationController.getInstance().setService(this);
        SharedPreferences pref = getApplicationContext().getSharedPreferences("easySwipeSetting", MODE_PRIVATE);
        if (pref == null) {
            return;
        }
        
        if (pref.getBoolean("showNotifyTrigger", true)) {
            NotificationController.getInstance().showNotification(this);
        } else {
            NotificationController.getInstance().hideNotification(this);
        }
    }

}
