/*
 * Base class for the app's activities. It keeps a static list of live activities: each is added in
 * onCreate and removed in onDestroy, so finishAll can close them all at once. While an activity is
 * resumed, it listens on the application's local broadcast manager for the "loadout" action and
 * marks the application as in the foreground; onPause undoes both. A loadout broadcast stores the
 * "click_exit" flag and then shows a dialog with the broadcast's "message" extra.
 */
package com.priraro.mangoplus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.priraro.mangoplus.app.KidWatchApplication;
import com.priraro.mangoplus.ui.CircleDialog;
import com.priraro.mangoplus.utils.LogUtils;
import com.priraro.mangoplus.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends Activity {
    /**
     * Registered only between onResume and onPause, so only the currently resumed activity reacts
     * to a loadout broadcast.
     */
    private BroadcastReceiver loadoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.priraro.mangoplus.loadout".equals(intent.getAction())) {
                // The "yes" value under "click_exit" is written before the dialog is shown, so it
                // is stored even if the dialog is never answered.
                PreferenceHelper.getInstance().put(BaseActivity.this, (Object) "yes", "click_exit");
                String kickMessage = intent.getStringExtra("message");
                showExitDialog(kickMessage);
            }
        }
    };


    private void showExitDialog(String kickMessage) {
        CircleDialog progressDialog = new CircleDialog(BaseActivity.this, R.style.create_circle_dialog,
                R.layout.housework_notify);
        progressDialog.showSimpleDialog(BaseActivity.this, getString(R.string.hint),
                kickMessage, getString(R.string.exit));
    }

    /**
     * Raw and static, so every subclass shares this one list; it holds each activity whose
     * onCreate has run and whose onDestroy has not.
     */
    public static final List activities = new ArrayList();

    protected void addActivity(Activity activity) {
        if (activities != null) activities.add(activity);
    }

    protected void removeActivity(Activity activity) {
        if (activities != null) activities.remove(activity);
    }

    /**
     * finish() only schedules onDestroy, so the list is not changed during the loop. clear() then
     * empties it, and the later removeActivity calls find nothing to remove.
     */
    public void finishAll() {
        LogUtils.verbose("tag", "删除所有mListActivity.size()=" + activities.size());
        for (Object activity : activities) {
            if (null != activity) ((Activity) activity).finish();
        }
        activities.clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Matches the registration in onResume, so the receiver is registered at most once per
        // resume/pause pair.
        KidWatchApplication.getBroadcastManager().unregisterReceiver(loadoutReceiver);
        KidWatchApplication.getInstance().setInForeground(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter loadoutFilter = new IntentFilter();
        loadoutFilter.addAction("com.priraro.mangoplus.loadout");
        KidWatchApplication.getBroadcastManager().registerReceiver(loadoutReceiver, loadoutFilter);
        KidWatchApplication.getInstance().setInForeground(true);
    }
}
