/*
 * Holds one app's row data plus its icon, built either from a package name or from a running
 * process. Both factories load the icon and label from the package manager. They scale the icon
 * and store it as a PNG named after the package in the app's files directory, which loadIcon later
 * reads back. The public fields mirror the package_item columns that PackageItemDao reads and
 * writes.
 */
package com.brilano.easyswipe.apps.db;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.brilano.swipe.util.IconUtils;
import com.brilano.swipe.util.SystemUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PackageItem {
    public String packageName;
    public String appName;
    public boolean enabled;
    public int appIndex;
    public int useCount;
    public String lastUpdateTime;
    /**
     * Scaled bitmap set by saveIcon or loadIcon; it is not one of the stored columns.
     */
    private Bitmap icon;

    /**
     * Returns an item only if the package is a user app or the process name contains one of the
     * listed keywords. Otherwise, or on any exception, it returns null.
     */
    public static PackageItem fromProcessInfo(ActivityManager.RunningAppProcessInfo info, Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageItem item = new PackageItem();
        try {
            // The process name is looked up as a package name, so a name matching no installed
            // package throws and yields null.
            PackageInfo packageInfo = packageManager.getPackageInfo(info.processName, 0);
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            if (SystemUtils.isUserApp(appInfo) || info.processName.contains("browser")
                    || info.processName.contains("camera")
                    || info.processName.contains("gallery")
                    || info.processName.contains("music")
                    || info.processName.contains("video")
                    || info.processName.contains("email")
                    || info.processName.contains("clock")
                    || info.processName.contains("calendar")
                    || info.processName.contains("contacts")
                    || info.processName.contains("mms")
                    || info.processName.contains("calculator")
                    || info.processName.contains("settings")
                    || info.processName.contains("weather")
                    || info.processName.contains("filemanager")) {
                item.packageName = info.processName;
                item.enabled = true;
                Drawable icon = appInfo.loadIcon(packageManager);
                if (icon == null) return null;
                // The cast assumes a BitmapDrawable; any other drawable type throws, and the catch
                // turns that into null.
                item.saveIcon(((BitmapDrawable)icon).getBitmap(), context);
                item.appName = appInfo.loadLabel(packageManager).toString();
                item.useCount = 1;
            } else {
                item = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            item = null;
        }
        return item;
    }

    public static PackageItem fromPackageName(String packageName, Context context) {
        PackageItem item = null;
        try {
            // Each step returns null instead of going on: an empty name, a null context, package
            // manager, package info, application info, icon or label all give null, and an unknown
            // package throws into the catch.
            if (TextUtils.isEmpty(packageName) || context == null) return item;
            PackageManager pm = context.getPackageManager();
            if (pm == null) return item;
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            if (pi == null) return item;
            ApplicationInfo ai = pi.applicationInfo;
            if (ai == null) return item;
            Drawable icon = ai.loadIcon(pm);
            if (icon == null) return item;
            CharSequence label = ai.loadLabel(pm);
            if (label == null) return item;
            item = new PackageItem();
            item.packageName = packageName;
            item.enabled = true;
            item.saveIcon(((BitmapDrawable)icon).getBitmap(), context);
            item.appName = String.valueOf(label);
            item.useCount = 1;
        } catch (Exception ex) {
            item = null;
        }
        return item;
    }

    /**
     * Reads the PNG at the files directory path saveIcon writes, named after the package, and also
     * keeps the decoded bitmap in the icon field; an empty package name, missing file or read
     * error returns null.
     */
    public Bitmap loadIcon(Context context) {
        if (!TextUtils.isEmpty(packageName)) {
            File filesDir = context.getFilesDir();
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(filesDir.getPath() + File.separator + packageName + ".png");
                icon = BitmapFactory.decodeStream(fis);
            } catch (Exception ex) {
                return null;
            } finally {
                try {
                    fis.close();
                } catch (Exception ex) {ex.printStackTrace();}

            }
            return icon;
        }

        return null;
    }

    public void saveIcon(Bitmap icon, Context context) {
        // The icon is scaled to a square of the configured icon width, for example 96 by 96 for a
        // width of 96, whatever the source aspect ratio.
        int iconSize = IconUtils.getIconWidth(context);
        this.icon = Bitmap.createScaledBitmap(icon, iconSize, iconSize, true);
        if (this.icon != null) {
            File file = new File(context.getFilesDir() + File.separator + packageName + ".png");
            // An existing file is left as it is, so the first icon stored for a package stays on
            // disk even when a later call passes a different bitmap; only the in-memory icon is
            // replaced.
            if (!file.exists()) {
                FileOutputStream fos = null;
                try {
                    file.createNewFile();
                    fos = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    return;
                } catch (IOException e) {
                    return;
                }
                // PNG is lossless, so the quality value of 100 does not change the output.
                this.icon.compress(Bitmap.CompressFormat.PNG, 100, fos);
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    Log.e("PackageItem", "save bitmap error:" + e.getMessage());
                }

            }
        }
    }

    @Override
    public boolean equals(Object o) {
        boolean ret = false;
        if (o instanceof PackageItem) {
            PackageItem other = (PackageItem)o;
            // Items match by package name ignoring case, so names differing only in letter case
            // count as the same app.
            ret = packageName.equalsIgnoreCase(other.packageName);
        }
        return ret;
    }

    @Override
    public String toString() {
        String ret = "packagName:" + packageName + "\r\n";
        ret += "appName:" + appName + "\r\n";
        ret += "appIndex:" + appIndex + "\r\n";
        ret += "useCount:" + useCount + "\r\n";
        ret += "isEnabled:" + enabled + "\r\n";
        ret += "lastUpdateTime:"  + lastUpdateTime + "\r\n";

        return "toolbox:[ \r\n" + ret + "]";
    }
}
