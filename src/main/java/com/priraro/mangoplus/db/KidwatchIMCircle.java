/*
 * Wraps the im_circle table for the content provider. Each call gets the writable database from
 * this instance's own DatabaseHelper and passes its arguments directly to SQLiteDatabase delete,
 * insert, query or update.
 */
package com.priraro.mangoplus.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;

public class KidwatchIMCircle implements Serializable {
    
    
    private static final long serialVersionUID = 1L;

    private static final String TABLE_IM_CIRCLE = "im_circle";
    
    private DatabaseHelper helper;
    
    public KidwatchIMCircle(Context context) {
        this.helper = new DatabaseHelper(context);
    }
    
    public KidwatchIMCircle(Context context, int version) {
        this.helper = new DatabaseHelper(context, version);
    }
    
    /**
     * Applies whatever selection it is given, whatever the method name suggests; a null selection
     * clears the whole table, and the number of removed rows is returned.
     */
    public int delCustomerById(String selection, String[] selectionArgs) {

        SQLiteDatabase db = helper.getWritableDatabase();
        
        return db.delete(TABLE_IM_CIRCLE, selection, selectionArgs);
    }

    /**
     * Gives the rowid of the inserted row, or -1 on failure; the provider appends this value to
     * the imcircle URI.
     */
    public long insertCustomer(ContentValues values) {
        SQLiteDatabase database = helper.getWritableDatabase();
        return database.insert(TABLE_IM_CIRCLE, "personal_info_nick_name", values);
    }
    
    /**
     * Reads also go through the writable handle; the caller must close the returned Cursor.
     */
    public  Cursor query(String[] projection, String selection, String[] selectionArgs, String orderby) {
    	SQLiteDatabase database = helper.getWritableDatabase();
        Cursor cursor = database.query(TABLE_IM_CIRCLE,
        		projection,
        		selection,
        		selectionArgs,
                null,
                null,
                orderby);
        return cursor;
    }

    /**
     * Returns how many rows matched whereClause and were changed.
     */
    public  int updateCustomer(ContentValues values, String whereClause, String[] whereArgs) {
        int num;
        SQLiteDatabase database = helper.getWritableDatabase();
        num =  database.update(TABLE_IM_CIRCLE, values, whereClause, whereArgs);
        return num;
    }
}
