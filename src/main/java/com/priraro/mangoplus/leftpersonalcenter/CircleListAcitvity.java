/*
 * Shows the user's family circles in a list loaded from CircleDao and lets the user add a circle
 * or open one, reloading after those screens return. After a reload caused by a change, it
 * broadcasts the affected circle id. A delete-all-circles broadcast closes the screen through
 * DeleteAllCirclesReceiver. CircleListAdapter and CircleItemClickListener are both constructed
 * with this activity.
 */
package com.priraro.mangoplus.leftpersonalcenter;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priraro.mangoplus.BaseActivity;
import com.priraro.mangoplus.R;
import com.priraro.mangoplus.app.KidWatchApplication;
import com.priraro.mangoplus.circleinfo.AddNewCircleActivity;
import com.priraro.mangoplus.db.dao.CircleDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.utils.BroadcastUtils;
import com.priraro.mangoplus.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的圈子
 */
public class CircleListAcitvity extends BaseActivity implements OnClickListener {

    private ImageView backButton;
    private TextView titleView;
    private ImageButton addButton;
    private ListView circleListView;
    /**
     * Public, and set to null in onDestroy(). Any code that reads it after destroy must handle null.
     */
    public List circleList;

    private CircleListAdapter adapter;

    /**
     * Created with the field so it exists before onCreate registers it; onDestroy unregisters this
     * same instance.
     */
    private BroadcastReceiver receiver = new DeleteAllCirclesReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_list);

        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getString(R.string.mine_circles));
        addButton = (ImageButton) findViewById(R.id.add);
        addButton.setOnClickListener(this);
        circleListView = (ListView) findViewById(R.id.my_circle_list);
        // Created before loadCircles runs, which fills it in place.
        circleList = new ArrayList();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.priraro.mangoplus.DeleteAllCircles");
        // Registered with the application's broadcast manager; onDestroy unregisters it from the
        // same manager.
        KidWatchApplication.getBroadcastManager().registerReceiver(receiver, intentFilter);
        adapter = new CircleListAdapter(CircleListAcitvity.this);
        circleListView.setAdapter(adapter);
        circleListView.setOnItemClickListener(new CircleItemClickListener(CircleListAcitvity.this));

        loadCircles();

    }

    /**
     * Clears and refills the same list object. A null DAO result leaves it empty, and the adapter
     * is notified either way.
     */
    private void loadCircles() {
        circleList.clear();
        List result = InstanceFactory.createInstance(CircleDao.class).findFamilyCircles();
        if (result != null) {
            circleList.addAll(result);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Empties the list and refreshes the adapter after the superclass finish; this is skipped once
     * onDestroy has nulled the field.
     */
    @Override
    public void finish() {
        super.finish();
        if (circleList != null) {
            circleList.clear();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.info("devlog", "CircleListActivity.java onActivityResult begin requestCode = " + requestCode
                + ", data = " + data);
        // Request 8 is logged as the circle-info return, and 16 is the add-circle screen started
        // in onClick.
        switch (requestCode) {
        case 8:
            LogUtils.info("devlog", "CircleListActivity.java onActivityResult case TO_CIRCLE_INFO begin");
            // hasChange stays empty when data is null, so neither branch matches and data is never
            // read while null.
            String hasChange = "";
            if (data != null) {
                hasChange = data.getStringExtra("change");
            }
            // Deleting a circle or editing its info both reload the list and send a
            // circle-info-change broadcast with the returned circle_id.
            if ("delete_circle".equals(hasChange) || "circle_info".equals(hasChange)) {
                loadCircles();
                BroadcastUtils.sendBroadcastWithExtra(CircleListAcitvity.this,
                                                      "com.priraro.mangoplus.circleInfoChange",
                                                      "circle_id",
                                                      data.getStringExtra("circle_id"));
            } else if ("circle_number".equals(hasChange)) {
                // A member-count change also reloads but sends the member-change broadcast
                // instead.
                loadCircles();
                BroadcastUtils.sendBroadcastWithExtra(CircleListAcitvity.this,
                                                      "com.priraro.mangoplus.circleMemberChange",
                                                      "circle_id",
                                                      data.getStringExtra("circle_id"));
            }
            break;
        case 16:
            LogUtils.info("devlog", "CircleListActivity.java onActivityResult case CREATE_NEW_CIRCLE begin");
            hasChange = "";
            if (data != null) {
                hasChange = data.getStringExtra("change");
            }
            // Only an add_new_circle result reloads; any other or missing result leaves the list
            // as it is.
            if ("add_new_circle".equals(hasChange)) {
                loadCircles();
                BroadcastUtils.sendBroadcastWithExtra(CircleListAcitvity.this,
                                                      "com.priraro.mangoplus.circleInfoChange",
                                                      "circle_id",
                                                      data.getStringExtra("circle_id"));
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.add:
            Intent intent = new Intent(CircleListAcitvity.this, AddNewCircleActivity.class);
            // Uses request code 16, which onActivityResult handles as the add-circle result.
            startActivityForResult(intent, 16);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after the superclass teardown and then drops the list; finish checks for
        // that null.
        KidWatchApplication.getBroadcastManager().unregisterReceiver(receiver);
        circleList = null;
    }
}
