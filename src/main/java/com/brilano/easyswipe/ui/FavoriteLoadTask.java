/*
 * Reloads favorites off the main thread and applies them to a FavoriteFanView. doInBackground
 * queries the view's store on a pool thread. onPostExecute, on the main thread, keeps at most nine
 * entries, rebinds existing item views in order and appends views for new slots.
 */
package com.brilano.easyswipe.ui;

import android.os.AsyncTask;

import com.brilano.easyswipe.apps.db.PackageItem;

import java.util.List;

class FavoriteLoadTask extends AsyncTask<Object, Void, List<PackageItem>> {

    final FavoriteFanView view;

    FavoriteLoadTask(FavoriteFanView favoriteFanView) {
        super();
        view = favoriteFanView;
    }

    protected List<PackageItem> queryFavorites(Object... params) {
        return view.favoriteStore.getPackageItems();
    }

    protected void showFavorites(List<PackageItem> list) {
        super.onPostExecute(list);
        // Nine matches the fan's slot count, so a list of 12 keeps indexes 0 to 8.
        view.favorites = list.subList(0, Math.min(list.size(), 9));
        for (int i = 0; i < view.favorites.size(); i++) {
            if (view.itemViews.size() <= i) {
                FavoriteItemView itemView = new FavoriteItemView(view.context, view.favorites.get(i));
                view.itemViews.add(itemView);
                view.addView(itemView);
            } else {
                ((FavoriteItemView) view.itemViews.get(i)).bind(view.favorites.get(i));
            }
        }
    }

    @Override
    protected List<PackageItem> doInBackground(Object... params) {
        return queryFavorites(params);
    }

    @Override
    protected void onPostExecute(List<PackageItem> result) {
        showFavorites(result);
    }
}
