/*
 * Reacts to a successful profile-modify response by copying the single key/value pair that was
 * sent into the local user table, then refreshing the activity's views. The key and value are
 * fixed at construction, so each request needs its own listener, and the response body itself is
 * not read.
 */
package com.priraro.mangoplus.personalinfo;

import android.content.ContentValues;

import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dao.UserDao;
import com.priraro.mangoplus.utils.LogUtils;

import org.bugaxx.volley.Response.Listener;

class ModifyProfileListener implements Listener<String> {
    final PersonalInfoActivity activity;
    final String               key;
    final String               value;

    ModifyProfileListener(final PersonalInfoActivity activity, final String key, final String value) {
        this.activity = activity;
        this.key = key;
        this.value = value;
    }

    /**
     * The steps run in order: dismiss, write locally, then refresh, so refreshUserView reads the
     * updated row.
     */
    public void onModifySucceeded(final String arg0) {
        this.activity.dismissLoading();
        LogUtils.info("appdev", "modifyProfile httpJsonSuccessed code = " + "modifyProfile httpJsonSuccessed");
        ContentValues values = new ContentValues();
        values.put(this.key, this.value);
        UserDao personalInfoDao = InstanceFactory.createInstance(UserDao.class);
        // The row is chosen by the activity's userId, and it changes only after the server
        // accepted the request.
        personalInfoDao.updateByUserId(this.activity.userId, values);
        this.activity.refreshUserView();
    }

    @Override
    public void onResponse(final String arg0) {
        this.onModifySucceeded(arg0);
    }
}
