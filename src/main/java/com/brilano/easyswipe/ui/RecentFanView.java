/*
 * Fan of recently used apps. The constructor fetches them from RecentAppsProvider on the calling
 * thread and adds a RecentItemView for each, and loadItems refreshes the set through
 * RecentLoadTask.
 */
package com.brilano.easyswipe.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.brilano.easyswipe.apps.RecentAppsProvider;
import com.brilano.easyswipe.apps.db.PackageItem;

import java.util.List;

public class RecentFanView extends FanView {

    private static String tag = "RecentFanView";
    Context context;
    List<PackageItem> recents;
    RecentAppsProvider recentStore;
    private AsyncTask loadTask;

    public RecentFanView(Context context) {
        super(context);
        this.context = context;
        recentStore = new RecentAppsProvider(context);
        recents = recentStore.getApps();
        Log.e("recent count === ", "" + recents.size());

        for (PackageItem packageItem : recents) {
            RecentItemView itemView = new RecentItemView(context, packageItem);
            itemViews.add(itemView);
            addView(itemView);
        }
    }

    @Override
    public void loadItems() {
        // An earlier load still running is cancelled with interruption, so its result is dropped
        // and only the newest list is shown.
        if (loadTask != null)
            loadTask.cancel(true);
        loadTask = new RecentLoadTask(this);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
