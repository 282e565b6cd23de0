/*
 * Reads the enabled toolbox items, ordered by showIndex, through a ToolboxItemDao made from the
 * given context; each call runs a fresh query.
 */
package com.brilano.easyswipe.apps;

import android.content.Context;

import com.brilano.easyswipe.apps.db.ToolboxItem;
import com.brilano.easyswipe.apps.db.ToolboxItemDao;

import java.util.List;

public class ToolboxRepository {
    Context context;
    ToolboxItemDao dao;

    public ToolboxRepository(Context context) {
        this.context = context;
        dao = new ToolboxItemDao(context);
    }

    public List<ToolboxItem> getToolboxItems() {
        return dao.queryEnabled();
    }
}
