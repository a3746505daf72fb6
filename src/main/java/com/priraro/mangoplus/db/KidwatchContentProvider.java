/*
 * Exposes the local tables personal_info, im and im_circle to content resolvers under one
 * authority. A static UriMatcher turns each URI into a code, and query, insert, update and delete
 * each branch on that code to pick a table wrapper and a where clause, often built from the URI's
 * last path segment. The wrappers are created in onCreate and used by every operation afterwards.
 */
package com.priraro.mangoplus.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.priraro.mangoplus.utils.LogUtils;

/**
 * Routes URIs under one authority to three table wrappers by these numeric codes. Codes 4, 5, 6
 * and 12 have no branch of their own: query and update reject them, delete removes nothing,
 * insert writes to im.
 */
public class KidwatchContentProvider extends ContentProvider {
    /**
     * Filled once, when the class loads, by the static block below. In a pattern, # matches one
     * all-digit segment and * matches any one segment. Sibling patterns are tried in the order
     * they were added, so personalinfo/42 gets code 2 and personalinfo/abc gets code 3.
     */
    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI("cn.itcact.db.provider.KidwatchContentProvider",
                "personalinfo", 1);
        uriMatcher.addURI("cn.itcact.db.provider.KidwatchContentProvider",
                "personalinfo/#", 2);

        uriMatcher.addURI("cn.itcact.db.provider.KidwatchContentProvider",
                "personalinfo/*", 3);

        uriMatcher.addURI("cn.itcact.db.provider.KidwatchContentProvider",
                "password", 4);

        uriMatcher.addURI("cn.itcact.db.provider.KidwatchContentProvider",
                "mainframe", 5);

        uriMatcher.addURI("cn.itcact.db.provider.KidwatchContentProvider",
                "mainframe/*", 6);

        uriMatcher.addURI("cn.itcact.db.provider.KidwatchContentProvider",
                "im/me", 7);

        uriMatcher.addURI("cn.itcact.db.provider.KidwatchContentProvider",
                "im/other", 8);

        uriMatcher.addURI("cn.itcact.db.provider.KidwatchContentProvider",
                "im/me/*", 9);

        uriMatcher.addURI("cn.itcact.db.provider.KidwatchContentProvider",
                "im/other/*", 10);

        uriMatcher.addURI("cn.itcact.db.provider.KidwatchContentProvider",
                "imcircle/*", 11);

        uriMatcher.addURI("cn.itcact.db.provider.KidwatchContentProvider",
                "sms", 12);
    }
    
    /**
     * Each wrapper keeps its own DatabaseHelper over kitwatch.db; all three stay null until
     * onCreate runs.
     */
    private KidwatchPersonalInfo personalInfoDb;
    private KidwatchIMCircle imCircleDb;
    private KidwatchIM imDb;
    
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Observers are notified after the delete runs, for every URI that is handled.
        int res = uriMatcher.match(uri);
        LogUtils.info("jdoe", "delete res = " + res);
        int count;
        switch(res) {
            case 2:
                // parseId reads the last segment as a long, so personalinfo/42 deletes the
                // personal_info row with id = 42.
                long id = ContentUris.parseId(uri);
                count = personalInfoDb.delCustomerById("id = ?",
                        new String[] {id + ""});
                break;
            case 11:
                LogUtils.info("jdoe", "delete uri = " + uri.toString());
                // For imcircle/x this deletes im_circle rows whose circle_id is x, while query and
                // update on the same URI match on parent_id.
                String key = uri.getLastPathSegment();
                count = imCircleDb.delCustomerById("circle_id = ?",
                        new String[] {key});
                break;
            case UriMatcher.NO_MATCH:
            case 4:
            case 5:
            case 6:
            case 12:
                // Returns before notifyChange, so these codes produce no change notification.
                return 0;
            default:
                // Any other code passes the caller's selection; a null selection deletes every
                // personal_info row.
                LogUtils.info("KidwatchContentProvider", "delete all");
                // That covers codes 1, 3, 7, 8, 9 and 10, so an im URI here also deletes from
                // personal_info rather than im.
                count = personalInfoDb.delCustomerById(selection, selectionArgs);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues value) {
        // Codes 1, 3, 11 and the fallback notify observers.
        int res = uriMatcher.match(uri);
        LogUtils.info("jdoe", "insert res = " + res);
        long id;
        // Codes 1 and 3 both write to personal_info; code 3's path segment does not affect the
        // row.
        if(res == 1) {
            id = personalInfoDb.insertCustomer(value);
            getContext().getContentResolver().notifyChange(uri, null);
            // The new rowid is appended to the request URI, so an insert on personalinfo that
            // creates row 12 returns personalinfo/12. SQLiteDatabase.insert gives -1 on failure,
            // and that value is appended the same way.
            return ContentUris.withAppendedId(uri, id);
        } else if (res == 3) {
            uri.getLastPathSegment();
            id = personalInfoDb.insertCustomer(value);
            LogUtils.info("jdoe", "insert res = " + res + ", id = " + id);
            getContext().getContentResolver().notifyChange(uri, null);
            return ContentUris.withAppendedId(uri, id);
        } else if (res == 2 || res == UriMatcher.NO_MATCH) {
            return null;
        } else if (res == 11) {
            uri.getLastPathSegment();
            // For imcircle/x the row goes to im_circle and the result is imcircle/x followed by
            // the rowid.
            id = imCircleDb.insertCustomer(value);
            LogUtils.info("jdoe", "insert res = 11" + " id = " + id);
            getContext().getContentResolver().notifyChange(uri, null);
            return ContentUris.withAppendedId(uri, id);
        } else {
            // Codes 7 to 10 land here too, so every im URI, with or without a trailing segment,
            // inserts into the same table.
            id = imDb.insertCustomer(value);
            getContext().getContentResolver().notifyChange(uri, null);
            return ContentUris.withAppendedId(uri, id);
        }
    }

    @Override
    public boolean onCreate() {
        // Every other method uses these fields, so they must be set here before the provider
        // serves any call.
        personalInfoDb = new KidwatchPersonalInfo(getContext());
        imDb = new KidwatchIM(getContext());
        imCircleDb = new KidwatchIMCircle(getContext());
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        int res = uriMatcher.match(uri);
        LogUtils.info("jdoe", "query res = " + res);
        // Stays null for codes without a branch, so callers must handle a null cursor.
        Cursor cursor = null;
        if(res == 1) {
            // Code 1 ignores the caller's projection, selection and sort, and returns these six
            // columns for every personal_info row.
            cursor = personalInfoDb.query(new String[] { "personal_info_pic_url",
                    "personal_info_nick_name",
                    "personal_info_sex",
                    "personal_info_birthday",
                    "personal_info_phone",
                    "personal_info_email"},
                    null,
                    null,
                    null);
        } else if(res == 2) {
            long id = ContentUris.parseId(uri);
            // Codes 2 and 3 both filter on id, using the parsed number or the raw segment text.
            cursor = personalInfoDb.query(projection,
                                        "id = ?",
                                        new String[] {id + ""},
                                        null);
        } else if (res == 3) {
            String key = uri.getLastPathSegment().toString();
            cursor = personalInfoDb.query(
                    projection,
                    "id = ?",
                    new String[]{key},
                    null);
        } else if (res == 8) {
            // Code 8 applies the caller's selection; code 10 filters on im_id, code 9 filters on
            // im_listener_id, and code 7 returns every im row.
            String key = uri.getLastPathSegment().toString();
            cursor = imDb.query(
                    projection,
                    selection,
                    selectionArgs, null);
        } else if (res == 7) {
            cursor = imDb.query(
                    projection, null,
                    null, null);
        } else if (res == 9) {
            LogUtils.info("jdoe", "query res == 9");
            String key = uri.getLastPathSegment().toString();
            cursor = imDb.query(
                    projection,
                    "im_listener_id = ?",
                    new String[]{key}, null);
        } else if (res == 10) {
            String key = uri.getLastPathSegment().toString();
            cursor = imDb.query(
                    projection,
                    "im_id = ?",
                    new String[]{key}, null);
        } else if(res == 11) {
            String key = uri.getLastPathSegment().toString();
            // imcircle/x returns the im_circle rows whose parent_id is x.
            cursor = imCircleDb.query(
                    projection,
                    "parent_id = ?",
                    new String[] {key}, null);
        } else {
            LogUtils.info("jdoe", "query this uri is invalid for query");
        }
        // No branch passes sortOrder on, so rows come back in whatever order SQLite returns them.
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        int res = uriMatcher.match(uri);
        // Notification happens after a handled update.
        int count;
        // Code 1 uses the caller's where clause; a null selection updates every personal_info row.
        if(res == 1) {
            count = personalInfoDb.updateCustomer(values, selection,
                    selectionArgs);
        } else if (res == 3) {
            // A numeric segment such as personalinfo/42 matches code 2, not 3, and so reaches the
            // -1 branch below; only non-numeric ids are updated here.
            String key = uri.getLastPathSegment();
            count = personalInfoDb.updateCustomer(values, "id = ?",
                    new String[] { key });
        } else if (res == 10) {
            String key = uri.getLastPathSegment();
            count = imDb.updateCustomer(values, "im_id = ?",
                    new String[] { key });
        } else if (res == 11) {
            String key = uri.getLastPathSegment();
            count = imCircleDb.updateCustomer(values, "parent_id = ?",
                    new String[] { key });
        } else {
            LogUtils.info("KidwatchContentProvider", "update this uri is invalid for update");
            return -1;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

}
