package com.priraro.mangoplus.myfamily;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.priraro.mangoplus.db.dao.HouseworkDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dbmodel.HouseworkVo;

/**
 * Handles the create and delete broadcasts for the activity it was built with.
 */
class HouseworkActivity$1 extends BroadcastReceiver {

    HouseworkActivity$1(HouseworkActivity houseworkactivity) {
        super();
        activity = houseworkactivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the create action schedules an alarm, and only when the id is present and found
        // locally. Both actions refresh the list.
        if (intent.getAction().equals("com.priraro.mangoplus.houseworkCreate")) {
            String housework_id = intent.getStringExtra("housework_id");
            if (!TextUtils.isEmpty(housework_id)) {
                HouseworkVo newHousework = InstanceFactory
                        .createInstance(HouseworkDao.class).findByHouseworkId(housework_id);
                if (newHousework != null) {
                    activity.setAlarm(newHousework.getNotify_time(), newHousework.getMessage(), housework_id);
                }
            }
        }
        activity.refreshList();
    }

    final HouseworkActivity activity;

}
