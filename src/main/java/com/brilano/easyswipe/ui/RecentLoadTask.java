/*
 * Background refresh for a RecentFanView. doInBackground asks the view's RecentAppsProvider for
 * apps on a pool thread, and onPostExecute applies the list on the main thread so views can be
 * changed.
 */
package com.brilano.easyswipe.ui;

import android.os.AsyncTask;

import com.brilano.easyswipe.apps.db.PackageItem;

import java.util.List;

class RecentLoadTask extends AsyncTask<Object, Void, List<PackageItem>> {

    final RecentFanView view;

    RecentLoadTask(RecentFanView recentFanView) {
        super();
        view = recentFanView;
    }

    protected List<PackageItem> queryRecents(Object... params) {
        return view.recentStore.getApps();
    }

    protected void showRecents(List<PackageItem> list) {
        super.onPostExecute(list);
        // Shows at most 9 recents, the fan's slot count. Existing views are rebound, missing
        // ones added and those beyond the new list size removed.
        view.recents = list.subList(0, Math.min(list.size(), 9));
        for (int i = 0; i < view.recents.size(); i++) {
            // Slots past the current view count get a new view appended at the end.
            if (view.itemViews.size() <= i) {
                RecentItemView itemView = new RecentItemView(view.context, view.recents.get(i));
                view.itemViews.add(itemView);
                view.addView(itemView);
            } else {
                ((RecentItemView) view.itemViews.get(i)).bind(view.recents.get(i));
            }
        }
        // Trims from the end so itemViews and the child order stay aligned; with nine views and
        // five recents, indexes 8, 7, 6 and 5 are removed in turn.
        while (view.itemViews.size() > view.recents.size()) {
            view.removeView(view.itemViews.remove(view.itemViews.size() - 1));
        }
    }

    @Override
    protected List<PackageItem> doInBackground(Object... params) {
        return queryRecents(params);
    }

    @Override
    protected void onPostExecute(List<PackageItem> result) {
        showRecents(result);
    }
}
