/*
 * Helpers for manufacturer-specific system screens. They include a manufacturer check, a vendor UI
 * version read from a system property, and launchers for notification and app permission settings
 * activities. Each launcher builds an intent and checks that it resolves. It starts the intent for
 * a result only from an Activity context, and it only logs an intent that does not resolve.
 */
package com.brilano.easyswipe.toolbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class RomUtil {

    public static String TAG = RomUtil.class.getSimpleName();
    public static Map romCache = new HashMap<>();

    public static RomType getRomType() {
        // The manufacturer is lower-cased so the match ignores case; any manufacturer not listed
        // maps to Unkonwn.
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        if (manufacturer.equals("xiaomi")) {
            return RomType.Xiaomi;
        } else if (manufacturer.equals("huawei")) {
            return RomType.Huawei;
        } else if (manufacturer.equals("samsung")) {
            return RomType.Samsung;
        } else {
            return RomType.Unkonwn;
        }
    }

    public static void openNotificationSettings(Context context) {
        Intent intent = new Intent();
        // An explicit package and activity by name; on devices without them the resolvability
        // check below fails and only a log line results.
        intent.setClassName("com.huawei.systemmanager", "com.huawei.notificationmanager.ui.NotificationManagmentActivity");

        if (isIntentResolvable(context, intent)) {
            // startActivityForResult exists only on Activity, so with any other context nothing is
            // started or logged.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 2);
            }
        } else {
            Log.e(TAG, "No such activity");
        }
    }

    public static boolean isIntentResolvable(final Context context, final Intent intent) {
        // True when at least one activity matches the intent; a null intent gives false without
        // querying the package manager.
        return intent == null ? false : context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_ACTIVITIES).size() > 0;
    }

    /**
     * Runs getprop in a child process and returns the first line of its output. An IOException
     * gives "UNKNOWN", and readLine gives null if the process prints nothing.
     */
    public static String getMiuiVersion() {
        String version;
        BufferedReader bufferedReader = null;
        try {
            final Process process = Runtime.getRuntime().exec("getprop ro.miui.ui.version.name");
            // A 1024-char buffer is ample for the single line that is read.
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            version = bufferedReader.readLine();
        } catch (final IOException e) {
            Log.e(TAG, e.getMessage());
            version = "UNKNOWN";
        } finally {
            // The reader stays null when exec failed, so only a reader that was opened gets
            // closed.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (final IOException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
        return version;
    }

    public static void openPermissionEditor(Context context) {
        // The intent starts with the action alone. Only the two version values matched below add
        // an explicit component and the package extra that screen reads; any other version keeps
        // the bare action and relies on it resolving.
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        final String miuiVersion = getMiuiVersion();
        if ("V5".equals(miuiVersion)) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, e.getMessage());
            }
            intent.setClassName("com.miui.securitycenter", "com.miui.securitycenter.permission.AppPermissionsEditor");
            intent.putExtra("extra_package_uid", packageInfo.applicationInfo.uid);
        } else if ("V6".equals(miuiVersion)) {
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            intent.putExtra("extra_pkgname", context.getPackageName());
        }

        if (isIntentResolvable(context, intent)) {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 2);
            }
        } else {
            Log.e(TAG, "No such activity");
        }
    }
}
