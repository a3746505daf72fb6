/*
 * Thin wrapper over the im table. Each method gets the writable database from its DatabaseHelper
 * on every call, hands its arguments to the matching SQLiteDatabase method and returns that
 * method's result unchanged.
 */
package com.priraro.mangoplus.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;

public class KidwatchIM implements Serializable {
    
    
    private static final long serialVersionUID = 1L;

    private static final String TABLE_IM = "im";
    
    private DatabaseHelper helper;
    
    public KidwatchIM(Context context) {
        this.helper = new DatabaseHelper(context);
    }
    
    public KidwatchIM(Context context, int version) {
        this.helper = new DatabaseHelper(context, version);
    }
    
    /**
     * Returns the number of rows removed; a null selection removes every im row.
     */
    public int delCustomerById(String selection, String[] selectionArgs) {

        SQLiteDatabase db = helper.getWritableDatabase();
        
        return db.delete(TABLE_IM, selection, selectionArgs);
    }

    /**
     * Returns the new rowid, or -1 when SQLite reports an insert failure.
     */
    public long insertCustomer(ContentValues values) {
        SQLiteDatabase database = helper.getWritableDatabase();
        return database.insert(TABLE_IM, "personal_info_nick_name", values);
    }
    
    /**
     * The caller owns the returned cursor and must close it; a null orderby leaves the row order
     * unspecified.
     */
    public  Cursor query(String[] projection, String selection, String[] selectionArgs, String orderby) {
    	SQLiteDatabase database = helper.getWritableDatabase();
        Cursor cursor = database.query(TABLE_IM, projection,
        		selection,
        		selectionArgs,
                null, null, orderby);
        return cursor;
    }

    /**
     * Returns how many rows changed; a null whereClause updates every row.
     */
    public  int updateCustomer(ContentValues values, String whereClause, String[] whereArgs) {
        int num;
        SQLiteDatabase database = helper.getWritableDatabase();
        num =  database.update(TABLE_IM, values, whereClause, whereArgs);
        return num;
    }
}
