/*
 * Wraps a PackageItemDao built from the given context: reads return the enabled package rows
 * ordered by ascending use count, and saves hand the whole list to the DAO's transactional
 * saveAll.
 */
package com.brilano.easyswipe.apps;

import android.content.Context;

import com.brilano.easyswipe.apps.db.PackageItem;
import com.brilano.easyswipe.apps.db.PackageItemDao;

import java.util.List;

public class PackageItemStore {

    Context context;
    PackageItemDao dao;

    public PackageItemStore(Context context) {
        this.context = context;
        dao = new PackageItemDao(context);
    }

    public List<PackageItem> getPackageItems() {
        return dao.queryEnabled();
    }

    public void savePackageItems(List<PackageItem> packageItems) {
        dao.saveAll(packageItems);
    }
}
