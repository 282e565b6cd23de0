/*
 * Reads toolbox_item rows through the shared DatabaseHelper's writable database, reopening it when
 * it has been closed. query maps each row to a ToolboxItem by column name. A null sql returns
 * every row ordered by showIndex, while queryEnabled keeps only rows with isEnabled set to 1.
 */
package com.brilano.easyswipe.apps.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ToolboxItemDao {
    private SQLiteDatabase db;
    private DatabaseHelper helper;

    public ToolboxItemDao(Context context) {
        helper = DatabaseHelper.getInstance(context);
        db = helper.getWritableDatabase();
    }

    private Cursor queryAllOrdered() {
        if (!db.isOpen()) {
            db = helper.getWritableDatabase();
        }

        String sql = "SELECT * FROM toolbox_item ORDER BY showIndex";

        return db.rawQuery(sql, null);
    }

    public List<ToolboxItem> queryEnabled() {
        String sql = "SELECT * FROM toolbox_item WHERE isEnabled = 1 ORDER BY showIndex";

        return query(sql, null);
    }

    public List<ToolboxItem> query(String sql, String[] args) {
        if (!db.isOpen()) {
            db = helper.getWritableDatabase();
        }

        List<ToolboxItem> items = new ArrayList<ToolboxItem>();
        // With a null sql the args are ignored.
        Cursor c = sql == null ? queryAllOrdered() : db.rawQuery(sql, args);

        while (c.moveToNext()) {
            ToolboxItem item = new ToolboxItem();
            item.id = c.getInt(c.getColumnIndex("id"));
            item.title = c.getString(c.getColumnIndex("title"));
            // Any stored value other than 1 reads as disabled.
            item.enabled = c.getInt(c.getColumnIndex("isEnabled")) == 1;
            item.showIndex = c.getInt(c.getColumnIndex("showIndex"));
            item.lastUpdateTime = c.getString(c.getColumnIndex("lastUpdateTime"));

            items.add(item);
        }

        c.close();

        return items;
    }
}
