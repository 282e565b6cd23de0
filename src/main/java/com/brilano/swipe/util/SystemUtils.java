/*
 * Static helpers that query the Android system: a device model check, whether this app's process
 * is in the foreground, an app flag test, the status bar height, the installed home launchers,
 * usage-stats access, and whether a home launcher owns the top task. isLauncherOnTop relies on
 * getHomeLauncherPackages for its launcher list. The status bar height is held in a static field
 * once a lookup yields a nonzero value.
 */
package com.brilano.swipe.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class SystemUtils {
    /**
     * Stays zero while the reflective lookup fails, so every call to getStatusBarHeight retries
     * until a nonzero height is found.
     */
    private static int statusBarHeight;

    public static boolean isSamsungDevice() {
        // True only when the manufacturer equals samsung in any letter case and the model contains
        // one of three substrings; a model such as SM-G930F matches.
        if(android.os.Build.MANUFACTURER.equalsIgnoreCase("samsung") &&
                (android.os.Build.MODEL.contains("SM-N9") || android.os.Build.MODEL.contains("SM-G9") || android.os.Build.MODEL.contains("GT-I95"))) {
            return true;
        } else {
            return false;
        }
    }



    public static boolean isAppInForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();

        // A null process list is treated as not foreground.
        List<ActivityManager.RunningAppProcessInfo> appProcesses = manager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Matches only the process whose name equals the package name, so a separately named
            // process of this app never counts.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    // True for updated system apps and for apps that are not system apps.
    public static boolean isUserApp(ApplicationInfo appInfo) {
        // A preinstalled app that received an update has both flags set and passes through the
        // first test.
        return ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) || ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0);
    }


    public static int getStatusBarHeight(Context context) {
        if (statusBarHeight == 0) {
            try {
                // Reads the internal dimension id by reflection and resolves it to pixels for the
                // current display. Any failure is printed, and the method returns 0.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                int resourceId = (Integer) c.getField("status_bar_height").get(obj);
                statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    /**
     * Collects the package names of the activities that resolve the home intent. Returns null when
     * the context or package manager is null, when nothing matches, or when an exception is
     * thrown.
     */
    public static List<String> getHomeLauncherPackages(Context context)
    {
        try
        {
            if (context == null)
            {
                return null;
            }
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null)
            {
                return null;
            }
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            // MATCH_DEFAULT_ONLY limits results to activities that also declare the default
            // category.
            List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfoList != null && resolveInfoList.size() > 0)
            {
                List<String> homeLauncherList = new ArrayList<String>();
                for (ResolveInfo resolveInfo: resolveInfoList)
                {
                    if (resolveInfo != null)
                    {
                        ActivityInfo activityInfo = resolveInfo.activityInfo;
                        if (activityInfo != null)
                        {
                            String packageName = activityInfo.packageName;
                            // No de-duplication: a package with several home activities is added
                            // once for each of them.
                            homeLauncherList.add(packageName);
                        }
                    }
                }
                return homeLauncherList;
            }
        }
        catch(Exception e)
        {

        }
        return null;
    }

    /**
     * Returns true only when the app-ops mode for usage stats is MODE_ALLOWED for this app's uid
     * and package. Any other mode, including MODE_DEFAULT, gives false, as does every null service
     * and every thrown exception.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean hasUsageStatsAccess(final Context context)
    {
        boolean result = false;
        try
        {
            if (context == null)
            {
                return false;
            }
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null)
            {
                return false;
            }
            // A missing package makes getApplicationInfo throw NameNotFoundException, which the
            // catch below turns into false.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            if (applicationInfo == null)
            {
                return false;
            }

            AppOpsManager appOpsManager = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOpsManager == null)
            {
                return false;
            }
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName);
            result =(mode == AppOpsManager.MODE_ALLOWED);
        }
        catch(Exception e)
        {
            return false;
        }
        return result;
    }


    /**
     * Compares the package of the front task's top activity with the home launcher list. Any null
     * or empty result along the way gives false.
     */
    public static boolean isLauncherOnTop(Context context)
    {
        if (context == null)
        {
            return false;
        }

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null)
        {
            List<String> homeLauncherList = getHomeLauncherPackages(context);
            if (homeLauncherList == null || homeLauncherList.size() <= 0)
            {
                return false;
            }
            // Requests at most one task, the most recent one, which is the one whose top activity
            // is checked.
            List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(1);
            if (runningTaskInfoList != null && runningTaskInfoList.size() > 0)
            {
                ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfoList.get(0);
                if (runningTaskInfo != null)
                {
                    ComponentName topTaskComponent = runningTaskInfo.topActivity;
                    if (topTaskComponent != null)
                    {
                        String topTaskPackageName = topTaskComponent.getPackageName();
                        if (homeLauncherList.contains(topTaskPackageName))
                        {
                            return true;
                        }
                        return false;
                    }
                }
            }
        }

        return false;
    }

}
