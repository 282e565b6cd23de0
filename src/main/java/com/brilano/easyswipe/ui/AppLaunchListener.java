/*
 * Launches the app of one favorite item when the item is tapped. It first asks the floating window
 * manager to hide the menu, then resolves the package's launcher intent and starts it from the
 * item view's context.
 */
package com.brilano.easyswipe.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.brilano.easyswipe.apps.db.PackageItem;
import com.brilano.easyswipe.floatwindow.FloatWindowManager;

class AppLaunchListener implements View.OnClickListener {
    final FavoriteItemView itemView;
    final PackageItem appInfo;

    AppLaunchListener(FavoriteItemView favoriteItemView, PackageItem packageItem) {
        itemView = favoriteItemView;
        appInfo = packageItem;
    }

    @Override
    public void onClick(View view) {
        FloatWindowManager.postHideMenu();
        PackageManager packageManager = itemView.context.getPackageManager();
        try {
            // getLaunchIntentForPackage returns null when the package has no launcher entry; in
            // that case the tap only hides the menu.
            Intent launchIntentForPackage = packageManager.getLaunchIntentForPackage(appInfo.packageName);

            if (launchIntentForPackage != null) {
                // NEW_TASK is required whenever this context is not an Activity. Any exception is
                // printed and swallowed.
                launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                itemView.context.startActivity(launchIntentForPackage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
