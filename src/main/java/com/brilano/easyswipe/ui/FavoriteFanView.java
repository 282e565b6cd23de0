package com.brilano.easyswipe.ui;

import android.content.Context;
import android.os.AsyncTask;

import com.brilano.easyswipe.apps.PackageItemStore;
import com.brilano.easyswipe.apps.db.PackageItem;

import java.util.List;

public class FavoriteFanView extends FanView {

    private static String tag2 = "FavoriteFanView";
    Context context;
    List favorites;
    PackageItemStore favoriteStore;
    private AsyncTask loadTask;

    public FavoriteFanView(Context context2) {
        super(context2);
        context = context2;
        favoriteStore = new PackageItemStore(context2);
        // Items load synchronously on construction; loadItems() later refreshes them off the main
        // thread.
        favorites = favoriteStore.getPackageItems();

        for (PackageItem packageItem : (List<PackageItem>) favorites) {
            FavoriteItemView itemView = new FavoriteItemView(context, packageItem);
            itemViews.add(itemView);
            addView(itemView);
        }
    }

    @Override
    public void loadItems() {
        // A cancelled AsyncTask does not get onPostExecute, so an earlier load cannot apply a
        // stale list.
        if (loadTask != null)
            loadTask.cancel(true);
        loadTask = new FavoriteLoadTask(this);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
