/*
 * Reads and writes package_item rows through the shared DatabaseHelper's writable database. Each
 * public method reopens the database if it has been closed. query maps each cursor row to a
 * PackageItem by column name, and saveAll inserts items and raises use counts in one transaction.
 */
package com.brilano.easyswipe.apps.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class PackageItemDao {
    private SQLiteDatabase db;
    private DatabaseHelper helper;
    
    public PackageItemDao(Context context) {
        helper = DatabaseHelper.getInstance(context);
        db = helper.getWritableDatabase();
    }

    private Cursor queryAllByUseCount() {
        if (!db.isOpen()) {
            db = helper.getWritableDatabase();
        }

        String sql = "SELECT * FROM package_item ORDER BY useCount DESC";

        return db.rawQuery(sql, null);
    }

    public List<PackageItem> queryEnabled() {
        // Ascending order puts the least used enabled items first.
        String sql = "SELECT * FROM package_item WHERE isEnabled = 1 ORDER BY useCount";

        return query(sql, null);
    }
    
    public List<PackageItem> query(String sql, String[] args) {
        if (!db.isOpen()) {
            db = helper.getWritableDatabase();
        }
        
        List<PackageItem> items = new ArrayList<PackageItem>();
        // A null sql falls back to every row ordered by descending use count, and the args are
        // then ignored.
        Cursor c = sql == null ? queryAllByUseCount() : db.rawQuery(sql, args);
        
        while (c.moveToNext()) {
            PackageItem item = new PackageItem();
            item.packageName = c.getString(c.getColumnIndex("packageName"));
            item.appName = c.getString(c.getColumnIndex("appName"));
            // Any stored value other than 1 reads as disabled.
            item.enabled = c.getInt(c.getColumnIndex("isEnabled")) == 1;
            item.appIndex = c.getInt(c.getColumnIndex("appIndex"));
            item.useCount = c.getInt(c.getColumnIndex("useCount"));
            item.lastUpdateTime = c.getString(c.getColumnIndex("lastUpdateTime"));
  
            items.add(item);
        }
        
        c.close();
        
        return items;
    }
 
    public void saveAll(List<PackageItem> items) {
        if (!db.isOpen()) {
            db = helper.getWritableDatabase();
        }

        db.beginTransaction();
        try {
            for (PackageItem item : items) {
                try {
                    // Values are bound by position, so their order must match the table's column
                    // order.
                    db.execSQL("INSERT INTO package_item VALUES(?, ?, ?, ?, ?, ?)",
                            new Object[] { item.packageName, item.appName, item.enabled, item.appIndex, item.useCount, item.lastUpdateTime });
                } catch (SQLException ex) {
                    // An insert that raises SQLException, for example for a row the table's
                    // constraints reject, is logged and the loop goes on.
                    ex.printStackTrace();

                }

                // Runs after every insert attempt, so a newly inserted item saved with useCount 1
                // ends at 2, and an existing row goes from n to n+1.
                db.execSQL("UPDATE package_item SET useCount=useCount+1 WHERE packageName=?", new Object[] { item.packageName });
            }

            // Set successful
            db.setTransactionSuccessful();
        } finally {
            // If setTransactionSuccessful was not reached, endTransaction rolls back every write
            // from this call.
            db.endTransaction();
        }
    }
}
