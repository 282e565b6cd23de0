/*
 * Static utilities for the tool box: a lazily created shared FlashlightController, an app-op check
 * by reflection, a camera launch, a memory usage estimate, and a pass that kills background
 * processes while totalling their memory. checkAppOp, openCamera and getMemoryUsagePercent return
 * a fallback value on the failures they catch. The memory estimate combines /proc/meminfo with
 * ActivityManager figures.
 */
package com.brilano.easyswipe.toolbox;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Debug;
import android.provider.MediaStore;
import android.util.Log;

import com.brilano.swipe.util.ByteFormatter;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

public class SystemHelper {

    private static FlashlightController instance;
    /**
     * Synchronized so that concurrent first calls build one controller. The application context is
     * passed, so the static instance holds no Activity.
     */
    public static synchronized FlashlightController getInstance(Context context) {
        if (instance == null) {
            instance = new FlashlightController(context.getApplicationContext());
        }
        return instance;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean checkAppOp(Context context, int op) {
        boolean allowed = false;
        try {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method checkOp = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            // The only caller passes op code 24, OP_SYSTEM_ALERT_WINDOW.
            Integer mode = (Integer) checkOp.invoke(appOpsManager, op, Binder.getCallingUid(), context.getPackageName());
            // The result is unboxed for the comparison; a null result throws inside the try and
            // ends as false.
            if (mode == AppOpsManager.MODE_ALLOWED) {
                allowed = true;
            } else {
                allowed = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allowed;
    }

    public static boolean openCamera(Context context) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // NEW_TASK lets a non-Activity context start the camera. SINGLE_TOP and CLEAR_TOP reuse a
        // matching activity already in the task instead of stacking another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
        );
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Memory use in percent: MemTotal in kB from the first line of /proc/meminfo, minus available
     * memory in bytes from ActivityManager converted to kB. For example, MemTotal 4000000 and
     * 1024000000 bytes available give (4000000 - 1000000) / 4000000 * 100 = 75.
     */
    public static int getMemoryUsagePercent(Context context) {
        // Returned unchanged when reading /proc/meminfo throws an IOException.
        int ratio = 35;
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader, 2048);
            String firstLine = bufferedReader.readLine();
            int start = firstLine.indexOf("MemTotal:");
            String result = firstLine.substring(start);
            bufferedReader.close();
            // Every non-digit is stripped, so "MemTotal:  3844712 kB" leaves 3844712.
            String number = result.replaceAll("\\D+","");
            long memTotal = Integer.parseInt(number);

            // The float division keeps the fraction before scaling to percent, and the int cast
            // truncates, so 74.9 becomes 74.
            ratio = (int) (((memTotal - (getAvailableMemory(context) / 1024)) / (float) memTotal) * 100);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return ratio;
    }

    /**
     * Kills the packages of every running process less important than a service and sums each such
     * process's total shared dirty memory in kB, read before the kill. It returns the sum
     * formatted by ByteFormatter.
     */
    public static String cleanBackgroundProcesses(Context context) {
        int totalReleasedSize = 0;

        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> procList =
                am.getRunningAppProcesses();

        // getRunningAppProcesses can return null; then nothing is killed and the formatted total
        // is of 0.
        if(procList != null) {
            for(int i = 0; i<procList.size(); i++) {
                ActivityManager.RunningAppProcessInfo appProcessInfo = procList.get(i);
                Debug.MemoryInfo[] memInfo = am.getProcessMemoryInfo(new int[]{appProcessInfo.pid});
                String[] pkgList = appProcessInfo.pkgList;

                // A larger importance value means less important, so cached and background
                // processes are picked while foreground, visible and service processes are left
                // alone.
                if (appProcessInfo.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
                    for (int j = 0; j < pkgList.length; j++) {
                        am.killBackgroundProcesses(pkgList[j]);
                    }
                    // memInfo[0] is the entry for the single pid requested above, captured before
                    // its packages were killed.
                    totalReleasedSize += memInfo[0].getTotalSharedDirty();
                    Log.w("cleaner", "start to publishProgress");
                }
            }
        }

        return ByteFormatter.formatReleasedSize(totalReleasedSize);
    }

    /**
     * Available memory in bytes, as ActivityManager.MemoryInfo.availMem reports it.
     */
    private static long getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }
}
