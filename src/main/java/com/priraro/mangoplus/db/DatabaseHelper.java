/*
 * Opens the app's SQLite file kitwatch.db at schema version 1 unless a caller passes another
 * version. Each of the three table wrappers in this package builds its own instance over the same
 * file. The callbacks here only log, so onCreate and onUpgrade issue no SQL.
 */
package com.priraro.mangoplus.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.priraro.mangoplus.utils.LogUtils;

public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String _PRIMARY_ID = "PRIMARY_ID";
    public static final String _CIRCLE_ID = "id";

    public DatabaseHelper(Context context) {
        this(context, "kitwatch.db", null, 1);
    }
    
    public DatabaseHelper(Context context, int version) {
        this(context, "kitwatch.db", null, version);
    }

    public DatabaseHelper(Context context, String name,
                          SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public synchronized void close() {
        super.close();
        // Logged after super.close(), so the message appears only once the file is closed.
        LogUtils.error("LoveAroundBaseHelper", "close the database");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtils.error("LoveAroundBaseHelper", " -----LoveAroundBaseHelper------onCreate-------------");
        // A new file is handled as an upgrade from version 0 to 1, so both paths share onUpgrade.
        onUpgrade(db, 0, 1);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        LogUtils.error("LoveAroundBaseHelper", "open the database");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtils.error("LoveAroundBaseHelper", "Upgrading database from version " +
                oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        LogUtils.info("DBHelper", "upgrad ok");
    }
}
