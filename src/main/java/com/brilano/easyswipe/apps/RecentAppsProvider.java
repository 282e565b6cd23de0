/*
 * Builds a list of at most nine recently used apps, leaving out this app and any home launcher
 * package. getApps picks the source by platform level. Before Lollipop it reads the recent-task
 * list. From Lollipop on it reads a week of usage stats when the app has usage access, and
 * otherwise the running processes. Each source turns a name into a PackageItem through the
 * PackageItem factories, which also write the icon file, and skips names those factories reject
 * with null.
 */
package com.brilano.easyswipe.apps;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.brilano.easyswipe.apps.db.PackageItem;
import com.brilano.swipe.util.SystemUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RecentAppsProvider {
    private Context context;
    private ActivityManager activityManager;

    @SuppressWarnings("ResourceType")
    public RecentAppsProvider(Context context) {
        this.context = context;
        activityManager = (ActivityManager) context.
                getSystemService(Context.ACTIVITY_SERVICE);
    }

    private List<PackageItem> getRecentTaskApps() {
        List<PackageItem> packageItems = new ArrayList<>();
        List<ActivityManager.RecentTaskInfo> runningTasks  = null;
        try {
            // Any exception is swallowed and leaves the list null, which the next check turns into
            // an empty result.
            runningTasks = activityManager.getRecentTasks(Integer.MAX_VALUE, 0);
        } catch (Exception ex) {}

        if (runningTasks == null || runningTasks.size() <= 0) return packageItems;

        String myPackageName = context.getPackageName();
        List<String> homePackages = SystemUtils.getHomeLauncherPackages(context);

        // Tasks are walked in the order the system returns them, and entries without a base
        // intent, component or package name are skipped.
        for (ActivityManager.RecentTaskInfo info: runningTasks) {
            Intent intent = info.baseIntent;
            if (intent == null) continue;
            ComponentName componentName = intent.getComponent();
            if (componentName == null) continue;
            String packageName = componentName.getPackageName();
            if (TextUtils.isEmpty(packageName))
                continue;

            if (myPackageName != null && myPackageName.equals(packageName))
                continue;

            if (homePackages != null && homePackages.contains(packageName))
                continue;

            PackageItem item = PackageItem.fromPackageName(packageName, context);
            if (item != null) {
                packageItems.add(item);
            }

            // The cap is checked after every task, whether or not an item was added, so with
            // twelve usable tasks the loop stops once the ninth item is in the list.
            if (packageItems.size() >= 9)
                break;

        }
        return packageItems;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private List<PackageItem> getUsageStatsApps() {
        List<PackageItem> packageItems = new ArrayList<>();
        // The query window runs from one week before now up to now, read in weekly buckets.
        Calendar startTime = Calendar.getInstance();
        startTime.add(Calendar.WEEK_OF_MONTH, -1);
        List<UsageStats> usageTasks  = null;
        try {
            UsageStatsManager usageStatsManager = (UsageStatsManager) context.
                    getSystemService(Context.USAGE_STATS_SERVICE);
            usageTasks = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_WEEKLY, startTime.getTimeInMillis(), System.currentTimeMillis());
        } catch (Exception ex) {}
        // Without usage access, or on any failure, the stats stay null and an empty list comes
        // back.
        if (usageTasks == null || usageTasks.size() <= 0) return packageItems;
        // Sort the stats by the last time used
        Collections.sort(usageTasks, new UsageStatsComparator());

        String myPackageName = context.getPackageName();
        List<String> homePackages = SystemUtils.getHomeLauncherPackages(context);
        // The window can span two weekly buckets, each with its own entry for a package, so a
        // package already seen is skipped.
        Set<String> seenPackages = new HashSet<>();

        // After the descending sort the first entry is the most recently used, so the items kept
        // are the latest distinct packages, up to nine.
        for (UsageStats task: usageTasks) {
            String packageName = task.getPackageName();
            // System UI, the package installer and the core android package are never offered.
            if (TextUtils.isEmpty(packageName) || "com.android.systemui".equals(packageName) ||
                    "com.android.packageinstaller".equals(packageName) || "android".equals(packageName))
                continue;

            if (myPackageName != null && myPackageName.equals(packageName))
                continue;

            if (homePackages != null && homePackages.contains(packageName))
                continue;

            if (!seenPackages.add(packageName))
                continue;

            PackageItem item = PackageItem.fromPackageName(packageName, context);
            if (item != null) {
                packageItems.add(item);
            }

            if (packageItems.size() >= 9)
                break;

        }
        return packageItems;
    }

    private List<PackageItem> getRunningProcessApps() {
        List<PackageItem> packageItems = new ArrayList<>();
        List<ActivityManager.RunningAppProcessInfo> runningTasks  = null;
        try {
            runningTasks = activityManager.getRunningAppProcesses();
        } catch (Exception ex) {}

        if (runningTasks == null || runningTasks.size() <= 0) return packageItems;

        String myPackageName = context.getPackageName();
        List<String> homePackages = SystemUtils.getHomeLauncherPackages(context);

        // Process names are compared against package names here, and fromProcessInfo also treats
        // the process name as the package name.
        for (ActivityManager.RunningAppProcessInfo info: runningTasks) {
            String processName = info.processName;
            // Keeps only importance values of IMPORTANCE_FOREGROUND or higher, i.e. the foreground
            // and less important processes.
            if (TextUtils.isEmpty(processName) || info.importance < ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    || "com.samsung.map".equals(processName)
                    || "com.baidu.map.location".equals(processName)
                    || "com.google.android.gms".equals(processName))
                continue;

            if (myPackageName != null && myPackageName.equals(processName))
                continue;

            if (homePackages != null && homePackages.contains(processName))
                continue;

            PackageItem item = PackageItem.fromProcessInfo(info, context);

            if (item != null) {
                packageItems.add(item);
            }

            if (packageItems.size() >= 9)
                break;

        }
        return packageItems;
    }

    /**
     * Usage access is checked on each call, so granting it later switches the source without
     * recreating this object.
     */
    public List<PackageItem> getApps() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return getRecentTaskApps();
        } else {
            return SystemUtils.hasUsageStatsAccess(context) ? getUsageStatsApps() : getRunningProcessApps();
        }
    }
}
