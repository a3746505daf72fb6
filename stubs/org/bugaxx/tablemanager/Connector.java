/*
 * Replacement of an outside library (a LitePal-like ORM), written for this project:
 * the connection to the SQLite database. There is one database per user: changeDatabase(userId)
 * switches the whole process to "<userId>.db"; until then the default "mangoplus.db" is used.
 * The tables are made by org.bugaxx.crud.DataSupport on first use.
 */
package org.bugaxx.tablemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import org.bugaxx.LitePalApplication;
import org.bugaxx.parser.LitePalAttr;

public class Connector {

    private static final String DEFAULT_NAME = "mangoplus";

    private static SQLiteDatabase database;
    private static Context openedWith;

    /** An empty user id keeps the current database. */
    public static synchronized void changeDatabase(String userId) {
        if (TextUtils.isEmpty(userId) || userId.equals(LitePalAttr.getInstance().getDbName())) {
            return;
        }
        if (database != null) {
            database.close();
            database = null;
        }
        LitePalAttr.getInstance().setDbName(userId);
    }

    public static synchronized SQLiteDatabase getDatabase() {
        Context context = LitePalApplication.getContext();
        if (database == null || openedWith != context) {
            String name = LitePalAttr.getInstance().getDbName();
            database = context.openOrCreateDatabase((name == null ? DEFAULT_NAME : name) + ".db", Context.MODE_PRIVATE, null);
            openedWith = context;
        }
        return database;
    }
}
