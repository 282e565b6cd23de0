/*
 * Opens the app's one shared SQLite database. getInstance gives every caller the same helper, and
 * the first open of a missing database runs onCreate, which builds the package and toolbox tables
 * and seeds one toolbox row per tile. Each toolbox row ties two orders together: its id is the
 * enum ordinal, while showIndex is the tile's position in TOOLBOX_ORDER.
 */
package com.brilano.easyswipe.apps.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The one database of the app. package_item keeps its columns in the order that
 * PackageItemDao.saveAll inserts positionally, and packageName is unique, so saving a known app
 * again only raises its useCount. toolbox_item gets one enabled row per ToolBoxItemType.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "easyswipe.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * The toolbox fan's order: the position here becomes the row's showIndex.
     */
    private static final ToolBoxItemType[] TOOLBOX_ORDER = {
            ToolBoxItemType.ToolBoxItemWifi,
            ToolBoxItemType.ToolBoxItemData,
            ToolBoxItemType.ToolBoxItemBluetooth,
            ToolBoxItemType.ToolBoxItemVolume,
            ToolBoxItemType.ToolBoxItemBrightness,
            ToolBoxItemType.ToolBoxItemFlashLight,
            ToolBoxItemType.ToolBoxItemCamera,
            ToolBoxItemType.ToolBoxItemSetting,
            ToolBoxItemType.ToolBoxItemBooster
    };

    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Built once per process on the application context, so every DAO shares one connection.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        // Synchronizing on the class keeps two threads from each building a helper on the first
        // call.
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE package_item (packageName TEXT NOT NULL UNIQUE, appName TEXT, "
                + "isEnabled INTEGER, appIndex INTEGER, useCount INTEGER, lastUpdateTime TEXT)");
        db.execSQL("CREATE TABLE toolbox_item (id INTEGER PRIMARY KEY, title TEXT, "
                + "isEnabled INTEGER, showIndex INTEGER, lastUpdateTime TEXT)");

        // One timestamp is shared by every seeded row and stored as decimal millisecond text in
        // the TEXT column.
        String now = String.valueOf(System.currentTimeMillis());
        for (int i = 0; i < TOOLBOX_ORDER.length; i++) {
            ContentValues values = new ContentValues();
            values.put("id", TOOLBOX_ORDER[i].ordinal());
            values.put("title", TOOLBOX_ORDER[i].name());
            values.put("isEnabled", 1);
            // TOOLBOX_ORDER differs from the enum order. ToolBoxItemBrightness is at position 4
            // here and has ordinal 7, so its row gets showIndex 4 and id 7. ToolBoxItemBooster
            // gets showIndex 8 and id 4.
            values.put("showIndex", i);
            values.put("lastUpdateTime", now);
            db.insert("toolbox_item", null, values);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
