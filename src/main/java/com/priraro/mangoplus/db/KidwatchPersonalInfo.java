/*
 * Gives the provider access to the personal_info table through one DatabaseHelper per instance.
 * Each of delete, insert, query and update opens the writable database and returns SQLite's own
 * result.
 */
package com.priraro.mangoplus.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;

public class KidwatchPersonalInfo implements Serializable {
    
    
    private static final long serialVersionUID = 1L;

    private static final String TABLE_PERSONAL_INFO = "personal_info";
    private static final String TABLE_IM = "im";
    
    private DatabaseHelper helper;
    
    public KidwatchPersonalInfo(Context context) {
        this.helper = new DatabaseHelper(context);
    }
    
    public KidwatchPersonalInfo(Context context, int version) {
        this.helper = new DatabaseHelper(context, version);
    }
    
    /**
     * Like update, it treats a null selection as every row and returns the number of affected
     * rows.
     */
    public int delCustomerById(String selection, String[] selectionArgs) {

        SQLiteDatabase db = helper.getWritableDatabase();
        
        return db.delete(TABLE_PERSONAL_INFO, selection, selectionArgs);
    }

    /**
     * When values is empty, SQLite inserts a row with personal_info_nick_name set to NULL rather
     * than failing; the result is the rowid, or -1.
     */
    public long insertCustomer(ContentValues values) {
        SQLiteDatabase database = helper.getWritableDatabase();
        return database.insert(TABLE_PERSONAL_INFO, "personal_info_nick_name", values);
    }
    
    /**
     * The caller must close the Cursor; the provider's code-1 branch passes a fixed six-column
     * projection here.
     */
    public  Cursor query(String[] projection, String selection, String[] selectionArgs, String orderby) {
    	SQLiteDatabase database = helper.getWritableDatabase();
        Cursor cursor = database.query(TABLE_PERSONAL_INFO,
        		projection,
        		selection,
        		selectionArgs,
                null,
                null,
                orderby);
        return cursor;
    }

    public  int updateCustomer(ContentValues values, String whereClause, String[] whereArgs) {
        int num;
        SQLiteDatabase database = helper.getWritableDatabase();
        
        
        num =  database.update(TABLE_PERSONAL_INFO, values, whereClause, whereArgs);
        return num;
    }
}
