/*
 * List screen for one circle's housework reminders, built from the local HouseworkDao store.
 * refreshList rebuilds allHouseworks, the list the adapter holds, from findByCircle, putting the
 * current user's items ahead of everyone else's. loadHouseworks sends a GetCircleHouseworkReq
 * whose update_time comes from the newest stored item, and its listeners handle the reply. The
 * list is refreshed on a RESULT_OK return from CreateHouseworkActivity, by two content observers,
 * and by a local broadcast receiver for create and delete actions; on create, that receiver also
 * schedules the item's alarm through setAlarm. Row listeners built in bindItemActions get this
 * activity and the row's item, and removal goes through showDeleteDialog and deleteHousework.
 */
package com.priraro.mangoplus.myfamily;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.priraro.mangoplus.BaseActivity;
import com.priraro.mangoplus.R;
import com.priraro.mangoplus.app.KidWatchApplication;
import com.priraro.mangoplus.beans.http.needlogin.DeleteHouseworkReq;
import com.priraro.mangoplus.beans.http.needlogin.GetCircleHouseworkReq;
import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.db.dao.HouseworkDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dao.UserDao;
import com.priraro.mangoplus.db.dbmodel.HouseworkVo;
import com.priraro.mangoplus.db.dbmodel.UserVo;
import com.priraro.mangoplus.ui.CircleDialog;
import com.priraro.mangoplus.utils.PreferenceHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.bugaxx.volley.RequestQueue;
import org.bugaxx.volley.toolbox.JsonObjectRequest;
import org.bugaxx.volley.toolbox.Volley;

public class HouseworkActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Observed with notifyForDescendants set; the path segment notify_housework is the same name
     * HouseworkAlarmBroadcastReceiver passes to AppUtils.notifyDataChanged.
     */
    private static final Uri houseworkUri = Uri
            .parse("content://cn.itcact.db.provider.KidwatchContentProvider/notify_housework");
    private static final Uri removedHouseworkUri = Uri
            .parse("content://cn.itcact.db.provider.KidwatchContentProvider/removed_notify_housework");

    private ImageView backButton;
    private TextView titleText;
    private ImageButton addButton;
    private ListView listView;
    private LinearLayout emptyLayout;
    /**
     * The adapter holds this exact list object, so refreshList clears and refills it in place
     * rather than assigning a new one.
     */
    List allHouseworks = new ArrayList();
    /**
     * Scratch groups that refreshList clears and rebuilds on each call to order allHouseworks.
     */
    List myHouseworks = new ArrayList();
    List othersHouseworks = new ArrayList();
    private HouseworkAdapter adapter;
    private String userId;
    CircleProgressDialog progressDialog;
    RequestQueue requestQueue;
    private String circleId;
    private UserVo user;

    /**
     * Registered with the app-wide local broadcast manager in onCreate and removed in onDestroy.
     */
    private BroadcastReceiver receiver = new HouseworkChangeReceiver(this);
    private HouseworkRefreshObserver notifyObserver;
    private HouseworkFinishObserver removedObserver;

    /**
     * Called once per row with that row's view and item; both listeners are built with this
     * activity and the item.
     */
    void bindItemActions(View convertView, final HouseworkVo item) {
        ((UserDao) (InstanceFactory.createInstance(UserDao.class)))
                .findByUserId(item.getCreator());
        convertView.setOnLongClickListener(new HouseworkLongClickListener(this, item));
        convertView.setOnClickListener(new HouseworkDetailClickListener(this, convertView, item));
    }

    /**
     * Two paths. If the current user did not create the item, a prompt using
     * DeleteHouseworkCallback is shown and the method returns. For the creator, a
     * DeleteHouseworkReq is built first, the spinner is shown, and the prompt gets
     * HouseworkSubmitCallback with the request, the id list and the item; nothing is sent from
     * this method on either path.
     */
    void showDeleteDialog(HouseworkVo housework) {
        if (!userId.equals(housework.getCreator())) {
            CircleDialog dlg = new CircleDialog(this, R.style.camera_picture, R.layout.exit_dialog);
            dlg.showPromptDialog(new DeleteHouseworkCallback(this, housework),
                    getResources().getString(R.string.delete_event_alarm));
            return;
        }

        // The request takes a list of ids; here it always holds exactly one.
        List houseworkIds = new ArrayList();
        houseworkIds.add(housework.getHousework_id());
        final DeleteHouseworkReq req = new DeleteHouseworkReq();
        req.user_id = this.userId;
        req.token = req.getToken(this);
        req.housework_ids = houseworkIds;

        progressDialog = new CircleProgressDialog(this).setProgressLayout(
                R.drawable.refresh_normal);
        progressDialog.show();
        CircleDialog dialog = new CircleDialog(this, R.style.camera_picture, R.layout.exit_dialog);
        dialog.showPromptDialog(
                new HouseworkSubmitCallback(this, req, houseworkIds, housework),
                getResources().getString(R.string.delete_event_alarm));
    }

    @SuppressWarnings("deprecation")
	void setTextColors(HouseworkViewHolder viewHolder, int colorId) {
        viewHolder.contentView.setTextColor(this.getResources().getColor(colorId));
        viewHolder.dayView.setTextColor(this.getResources().getColor(colorId));
        viewHolder.timeView.setTextColor(this.getResources().getColor(colorId));
        viewHolder.targetView.setTextColor(this.getResources().getColor(colorId));
    }

    private void loadHouseworks() {
        // Null unless the store has items, in which case it is the create_time of the last element
        // findAll returns; an empty or null result sends the request with no update_time.
        String updateTime = null;
        List houseworks = InstanceFactory.createInstance(HouseworkDao.class)
                .findAll();
        if (houseworks != null && houseworks.size() != 0) {
            updateTime = ((HouseworkVo) houseworks.get(houseworks.size() - 1)).getCreate_time();
        }

        GetCircleHouseworkReq req = new GetCircleHouseworkReq();
        req.user_id = this.userId;
        req.token = req.getToken(this);
        req.circle_id = this.circleId;
        req.update_time = updateTime;
        progressDialog = new CircleProgressDialog(this).setProgressLayout(
                R.drawable.refresh_normal);
        progressDialog.show();

        // The reply is handled by HouseworkListResponseListener and failures by
        // HouseworkListErrorListener, both built with this activity.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(req.getUrlPath(),
                req.toJson(),
                new HouseworkListResponseListener(this),
                new HouseworkListErrorListener(this));
        requestQueue.add(jsonObjectRequest);
        progressDialog.dismiss();
    }

    /**
     * markDeleted returns a count of changed rows, and any count above zero counts as success. On
     * success the item is dropped from the shown list and refreshList rebuilds it from the store;
     * on failure a toast is shown and the list is left as is.
     */
    void deleteHousework(HouseworkVo housework) {
        boolean res = InstanceFactory.createInstance(HouseworkDao.class)
                .markDeleted(housework.getHousework_id()) > 0;

        if (res) {
            allHouseworks.remove(housework);
            refreshList();
        } else {
            Toast.makeText(this, getString(R.string.delete_event_alarm_failed), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * The Handler is created on the calling thread, the main thread when called from onCreate, so
     * the observer's callbacks are posted there; notifyForDescendants also matches URIs below
     * houseworkUri.
     */
    private void registerNotifyObserver() {
        ContentResolver cr = HouseworkActivity.this.getContentResolver();
        notifyObserver = new HouseworkRefreshObserver(this, new Handler());
        cr.registerContentObserver(houseworkUri, true, notifyObserver);
    }

    /**
     * Built the same way as registerNotifyObserver, but for the removed-items URI; both observers
     * are unregistered in onDestroy.
     */
    private void registerRemovedObserver() {
        ContentResolver cr = HouseworkActivity.this.getContentResolver();
        removedObserver = new HouseworkFinishObserver(this, new Handler());
        cr.registerContentObserver(removedHouseworkUri, true, removedObserver);
    }

    /**
     * Rebuilds allHouseworks from the store for circleId. Worked example: if the store returns [A
     * mine, B other, C mine], myHouseworks becomes [A, C] and is reversed to [C, A],
     * othersHouseworks is [B], and allHouseworks ends as [C, A, B].
     */
    final void refreshList() {
        allHouseworks.clear();
        myHouseworks.clear();
        othersHouseworks.clear();
        // With no stored items, all three lists are already cleared, and the list view is hidden
        // in favour of the empty layout.
        if (InstanceFactory.createInstance(HouseworkDao.class)
                .findByCircle(circleId).size() == 0) {
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            return;
        }

        List tmpList = InstanceFactory.createInstance(HouseworkDao.class)
                .findByCircle(circleId);
        Iterator it = tmpList.iterator();
        while (it.hasNext()) {
            allHouseworks.add((HouseworkVo) it.next());
        }

        listView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);

        // own items first, each group newest first
        it = allHouseworks.iterator();
        HouseworkVo ft = null;
        while (it.hasNext()) {
            ft = (HouseworkVo) it.next();
            // userId comes from getStringOrEmpty, so it is never null here; an item with a null
            // creator falls into the others group, because equals(null) is false.
            if (userId.equals(ft.getCreator()))
                myHouseworks.add(ft);
            else
                othersHouseworks.add(ft);
        }
        Collections.reverse(myHouseworks);
        Collections.reverse(othersHouseworks);
        allHouseworks.clear();
        it = myHouseworks.iterator();
        while (it.hasNext()) {
            ft = (HouseworkVo) it.next();
            allHouseworks.add(ft);
        }
        it = othersHouseworks.iterator();
        while (it.hasNext()) {
            ft = (HouseworkVo) it.next();
            allHouseworks.add(ft);
        }
        // The adapter is told only after allHouseworks holds its final order.
        adapter.notifyDataSetChanged();
    }

    /**
     * Set alarm time for housework.
     * 
     * @param timeMillis time at which the alarm fires
     * @param message text shown when the alarm fires
     * @param houseworkId the item's id, whose hash is the alarm's request code
     */
    public void setAlarm(long timeMillis, String message, String houseworkId) {
        // create an intent that will fire BroadcastReceiver
        AlarmManager amgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The extras use the same keys that HouseworkAlarmBroadcastReceiver.onReceive reads.
        Intent i = new Intent(this, HouseworkAlarmBroadcastReceiver.class);
        i.putExtra("housework_message", message);
        i.putExtra("circle_id", this.circleId);
        // Same request code as NotifyCircleCmdPackage gives this item, so this call replaces the
        // alarm scheduled there for it, carrying this item's extras.
        PendingIntent pi = PendingIntent.getBroadcast(this, String.valueOf(houseworkId).hashCode(), i, PendingIntent.FLAG_UPDATE_CURRENT);
        // timeMillis is wall-clock epoch milliseconds; HouseworkChangeReceiver passes the item's
        // stored notify_time.
        amgr.set(AlarmManager.RTC_WAKEUP, timeMillis, pi);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 is the one onClick uses to start CreateHouseworkActivity; only a
        // RESULT_OK return refreshes, and other codes are ignored.
        switch (requestCode) {
            case 10:
                if (resultCode == RESULT_OK) {
                    refreshList();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add:
                // The circle id is passed on so the new item is created in this circle.
                Intent intent = new Intent(this, CreateHouseworkActivity.class);
                intent.putExtra("circle_id", this.circleId);
                startActivityForResult(intent, 10);
                break;
            case R.id.back:
                // finish only marks the activity to close, so the houseworkRead broadcast below is
                // still sent.
                finish();
                KidWatchApplication.getBroadcastManager().sendBroadcast(
                        new Intent("com.priraro.mangoplus.houseworkRead"));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.housework_list);

        requestQueue = Volley.newRequestQueue(this);
        this.circleId = getIntent().getStringExtra("circle_id");
        // Read with getStringOrEmpty, so userId is never null for the equals calls in refreshList
        // and showDeleteDialog.
        userId = PreferenceHelper.getInstance().getStringOrEmpty(this, "user_id");
        this.user = ((UserDao) (InstanceFactory.createInstance(UserDao.class)))
                .findByUserId(userId);

        backButton = ((ImageView) findViewById(R.id.back));
        backButton.setOnClickListener(this);
        titleText = ((TextView) findViewById(R.id.title));
        titleText.setText(this.getResources().getString(R.string.event_alarm));
        addButton = ((ImageButton) findViewById(R.id.add));
        addButton.setOnClickListener(this);
        emptyLayout = ((LinearLayout) findViewById(R.id.empty_family_message_layout));
        listView = ((ListView) findViewById(R.id.list_family_message));
        // The adapter gets this activity both as context and as the activity whose bindItemActions
        // and setTextColors it can call, plus the shared allHouseworks list.
        adapter = new HouseworkAdapter(this, this,
                R.layout.item_family_message, allHouseworks);
        listView.setAdapter(adapter);

        // Shows what is already stored at once, then asks the server for newer items.
        refreshList();
        loadHouseworks();

        registerNotifyObserver();
        registerRemovedObserver();

        // Both actions lead to a refresh in HouseworkChangeReceiver; only the create action also
        // schedules an alarm.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.priraro.mangoplus.houseworkCreate");
        filter.addAction("com.priraro.mangoplus.houseworkDelete");
        KidWatchApplication.getBroadcastManager().registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Everything registered in onCreate is released here: the receiver, both observers and the
        // Volley queue.
        KidWatchApplication.getBroadcastManager().unregisterReceiver(receiver);
        if (notifyObserver != null) {
            getContentResolver().unregisterContentObserver(notifyObserver);
        }
        if (removedObserver != null) {
            getContentResolver().unregisterContentObserver(removedObserver);
        }
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("venueStartPage");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("venueStartPage");
        MobclickAgent.onResume(this);
    }

    /**
     * Static nested class that keeps an explicit reference to the activity instead of an implicit
     * outer one. For the create action with a non-empty housework_id, it loads the item from the
     * store and, if found, schedules its alarm. Every action it receives, including create with no
     * id, ends in refreshList.
     */
    static class HouseworkChangeReceiver extends BroadcastReceiver {

        HouseworkChangeReceiver(HouseworkActivity houseworkactivity) {
            super();
            activity = houseworkactivity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is never null here, since the filter only lets through the two registered
            // actions.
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
}
