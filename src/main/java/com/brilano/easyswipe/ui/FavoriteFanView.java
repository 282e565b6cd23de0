/*
 * Fan of favorite apps. The constructor reads the stored favorites synchronously and adds one
 * FavoriteItemView per entry, and loadItems later refreshes them through a background
 * FavoriteLoadTask.
 */
package com.brilano.easyswipe.ui;

import android.content.Context;
import android.os.AsyncTask;

import com.brilano.easyswipe.apps.PackageItemStore;
import com.brilano.easyswipe.apps.db.PackageItem;

import java.util.List;

public class FavoriteFanView extends FanView {

    private static String tag = "FavoriteFanView";
    Context context;
    List<PackageItem> favorites;
    PackageItemStore favoriteStore;
    private AsyncTask loadTask;

    public FavoriteFanView(Context context) {
        super(context);
        this.context = context;
        favoriteStore = new PackageItemStore(context);
        favorites = favoriteStore.getPackageItems();

        for (PackageItem packageItem : favorites) {
            FavoriteItemView itemView = new FavoriteItemView(context, packageItem);
            itemViews.add(itemView);
            addView(itemView);
        }
    }

    @Override
    public void loadItems() {
        // Cancelling the earlier task keeps its stale result from reaching onPostExecute, so only
        // the latest load rebinds the views.
        if (loadTask != null)
            loadTask.cancel(true);
        loadTask = new FavoriteLoadTask(this);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
