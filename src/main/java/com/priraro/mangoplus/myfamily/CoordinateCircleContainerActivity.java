/*
 * Shows up to three circular slots for one circle's geofence ("SCOPE") waypoints, opens a separate
 * editor for a slot, and lets the user delete waypoints they may remove. The local database is the
 * source of truth for the slots: a background load posts names to a main-thread Handler, which
 * redraws the slots, and a network request fetches changed waypoints and writes them into the
 * database. A delete-mode flag (editing) decides whether clicks open the editor or ask to delete,
 * and which redraw path broadcasts and resume use. The circle id and coordinates come from the
 * launching intent and are read in onCreate before any load or request.
 */
package com.priraro.mangoplus.myfamily;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priraro.mangoplus.BaseActivity;
import com.priraro.mangoplus.R;
import com.priraro.mangoplus.app.KidWatchApplication;
import com.priraro.mangoplus.beans.http.needlogin.DeleteWaypointReq;
import com.priraro.mangoplus.beans.http.needlogin.GetAllWayPointsReq;
import com.priraro.mangoplus.beans.http.needlogin.GetAllWayPointsResp;
import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.db.dao.CircleMemberDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dao.UserDao;
import com.priraro.mangoplus.db.dao.WayPointListDao;
import com.priraro.mangoplus.db.dao.WayPointReminderDao;
import com.priraro.mangoplus.db.dao.WayPointUpdateTimeDao;
import com.priraro.mangoplus.db.dbmodel.CircleMemberVo;
import com.priraro.mangoplus.db.dbmodel.UserVo;
import com.priraro.mangoplus.db.dbmodel.WayPointListVo;
import com.priraro.mangoplus.db.dbmodel.WayPointUpdateTimeVo;
import com.priraro.mangoplus.db.helper.DbService;
import com.priraro.mangoplus.ui.CircleDialog;
import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.CollectionUtils;
import com.priraro.mangoplus.utils.LogUtils;
import com.priraro.mangoplus.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.bugaxx.util.JsonObjectUtil;
import org.bugaxx.volley.RequestQueue;
import org.bugaxx.volley.toolbox.JsonObjectRequest;
import org.bugaxx.volley.toolbox.Volley;

/**
 * Each slot index 0..2 refers to the same position in every id array below and in itemHolders, so
 * the arrays must stay the same length and order.
 */
public class CoordinateCircleContainerActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {/*多个电子围栏容器界面*/

    /**
     * WAY_POINT_ENTER and WAY_POINT_REFRESH are Handler message codes; ADD and DELETE choose the
     * click action in dispatchItemAction; the other three are per-slot states stored in
     * WayPointItemHolder.state.
     */
    private static final int WAY_POINT_ENTER = 1;
    private static final int WAY_POINT_REFRESH = 2;
    private static final int WAY_POINT_ADD = 11;
    private static final int WAY_POINT_DELETE = 12;
    /**
     * Set by setItemAsSelected when the current user may delete the slot's waypoint;
     * onDeleteModeItemClicked only acts on this state.
     */
    private static final int WAY_POINT_IN_DELETE_MODE = 8;
    /**
     * Set by setItemAsSet for a slot that holds a waypoint; clicking it outside delete mode opens
     * that waypoint in the editor.
     */
    private static final int WAY_POINT_IN_SHOW_MODE = 7;
    /**
     * Set by setItemAsEmpty and used as the initial state, meaning the slot has no waypoint and a
     * click opens the editor to create one.
     */
    private static final int DEFAULT_WAY_POINT_STATE = 6;
    /**
     * Per-slot icon view ids; also the default icons of the slot, replaced by circleIconIds when a
     * waypoint fills it.
     */
    private static final int[] circleIds = new int[]{
        R.id.add_coordinate_circle1,
        R.id.add_coordinate_circle2,
        R.id.add_coordinate_circle3,};
    /**
     * Icon shown for slot i once it holds a waypoint, so each position keeps its own picture.
     */
    private static final int[] circleIconIds = new int[]{
        R.drawable.coordinate_circle_add_1,
        R.drawable.coordinate_circle_add_2,
        R.drawable.coordinate_circle_add_3,};
    private static final int[] circleNameIds = new int[]{
        R.id.add_coordinate_circle1_name,
        R.id.add_coordinate_circle2_name,
        R.id.add_coordinate_circle3_name,};
    private static final int[] circleContainerIds = new int[]{
        R.id.add_coordinate_circle_container_1,
        R.id.add_coordinate_circle_container_2,
        R.id.add_coordinate_circle_container_3,};
    private static final int[] circleTopIds = new int[]{
        R.id.add_coordinate_circle_top_1,
        R.id.add_coordinate_circle_top_2,
        R.id.add_coordinate_circle_top_3,};
    private static final int[] wayPointDeleteIds = new int[]{
        R.id.way_point_delete_1,
        R.id.way_point_delete_2,
        R.id.way_point_delete_3,};
    /**
     * Filled in onCreate, one holder per slot, before any redraw may touch them.
     */
    WayPointItemHolder[] itemHolders =
        new WayPointItemHolder[3];
    /**
     * Read from the launching intent; keys every database query, request and broadcast check on
     * this screen.
     */
    String circleId;
    /**
     * lat and lon default to 0.0 when the intent lacks them and are only passed on to the editor.
     */
    double lat;
    double lon;
    private TextView titleView;
    /**
     * True while the screen is in delete mode; toggled by the delete text view in onClick.
     */
    boolean editing =
        false;
    private TextView deleteTextView;
    private RequestQueue requestQueue;
    private Handler handler;
    private boolean receiverRegistered;
    private BroadcastReceiver receiver =
    new BroadcastReceiver() {
        // Each change kind shows the same toast in both modes; outside delete mode the names are
        // reloaded, while in delete mode the slots are rebuilt straight from the database so
        // delete marks stay in place.
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if("com.priraro.mangoplus.scopeWayPointCreated".equals(action)) {
                if(!editing) {
                    ToastUtils.showToast(getApplicationContext(), "此圈中其他成员刚刚创建了一个坐标范围！", "s");
                    loadWayPoints();
                } else {
                    ToastUtils.showToast(getApplicationContext(), "此圈中其他成员刚刚创建了一个坐标范围！", "s");
                    refreshWayPointList();
                }
            } else if("com.priraro.mangoplus.scopeWayPointModified".equals(action)) {
                if(!editing) {
                    ToastUtils.showToast(getApplicationContext(), "此圈中其他成员刚刚修改了一个坐标范围！", "s");
                    loadWayPoints();
                } else {
                    ToastUtils.showToast(getApplicationContext(), "此圈中其他成员刚刚修改了一个坐标范围！", "s");
                    refreshWayPointList();
                }
            } else if("com.priraro.mangoplus.scopeWayPointDeleted".equals(action)) {
                if(!editing) {
                    ToastUtils.showToast(getApplicationContext(), "此圈中其他成员刚刚删除了一个坐标范围！", "s");
                    loadWayPoints();
                } else {
                    ToastUtils.showToast(getApplicationContext(), "此圈中其他成员刚刚删除了一个坐标范围！", "s");
                    refreshWayPointList();
                    // After a remote delete the remaining waypoints may include none this user can
                    // remove, so the delete button state is recomputed.
                    updateDeleteButton();
                }
            } else if("com.priraro.mangoplus.circleInfoChange".equals(action)) {
                // Circle-info changes for other circles are ignored; only a match with this
                // screen's circle starts a check.
                String circleId = intent.getStringExtra("circle_id");
                if(circleId != null && circleId.equals(CoordinateCircleContainerActivity.this.circleId)) {
                    fetchCircleInfo(CoordinateCircleContainerActivity.this.circleId);
                }
            } else if("com.priraro.mangoplus.circlePersonInfoChange".equals(action)) {
                // Copies avatar, nickname and sex from the stored user record onto the member
                // record for this circle; with no user record the member is saved unchanged, and
                // with no member record nothing is written.
                String userId = intent.getStringExtra("number_id");
                CircleMemberDao circleMemberDao = InstanceFactory.createInstance(CircleMemberDao.class);
                CircleMemberVo vo = circleMemberDao.findByMemberAndCircle(userId,circleId);
                UserDao userDao = InstanceFactory.createInstance(UserDao.class);
                UserVo userVo = userDao.findByUserId(userId);
                if(vo!=null) {
                    if(userVo!=null) {
                        vo.setHeader_pic_url(userVo.getHeader_pic_url());
                        vo.setNick_name(userVo.getNick_name());
                        vo.setSex(userVo.getSex());
                    }
                    circleMemberDao.update(vo);
                }
            }
        }
    };

    /**
     * The callback gets the dialog and slot index so a confirmed delete can be tied to the slot
     * that was tapped.
     */
    private void showDeleteConfirmDialog(int index) {
        CircleDialog dialog =
            new CircleDialog(this, R.style.create_circle_dialog, R.layout.scope_waypoint_delete_confirm_dialog);
        dialog.showConfirmDialog(new DeleteItemCallback(this, dialog, index));
    }

    /**
     * Does nothing in delete mode. A filled slot looks up the index-th SCOPE waypoint in the same
     * database order used to draw the slots and opens it by id; any other state opens the editor
     * with an empty id. If the database now has fewer entries than the index, the click is
     * dropped.
     */
    private void onWayPointItemClicked(int index, int defaultState) {
        int msgType = itemHolders[index].state;

        if(!editing) {
            if(msgType == WAY_POINT_IN_SHOW_MODE) {
                WayPointListDao wayPointListDao =
                    InstanceFactory.createInstance(WayPointListDao.class);
                List<WayPointListVo> voList = wayPointListDao.findByCircleAndType(circleId,
                    "SCOPE");
                if(index < voList.size()) {
                    WayPointListVo vo = voList.get(index);
                    final String wayPointId = vo.getWaypoint_id();
                    startCoordinateCircleActivity(defaultState, msgType, wayPointId);
                }
            } else {
                startCoordinateCircleActivity(defaultState, msgType, "");
            }
        }
    }

    /**
     * The DELETE path ignores defaultState and only uses the slot index.
     */
    private void dispatchItemAction(int index, int defaultState, int why) {
        if(why == WAY_POINT_ADD) {
            onWayPointItemClicked(index, defaultState);
        }
        if(why == WAY_POINT_DELETE) {
            onDeleteModeItemClicked(index);
        }
    }

    /**
     * The first argument is sent as the editor's icon index and also used as the request code, so
     * onClick's per-slot values (0, 1, 2) reach both.
     */
    private void startCoordinateCircleActivity(int index, int msgType, String wayPointId) {
        Intent intent = new Intent(this, CoordinateCircleActivity.class);
        Bundle data = new Bundle();
        data.putString



            ("circle_id", circleId);

        data.putDouble
            ("lat",
                lat);

        data.putDouble



                ("lon",
                lon);

        data.putInt

                ("icon-index",
                index);

        data.putInt

                ("coordinate-circle-icon-state",
                msgType);

        data.putString

                ("waypoint_id",
                wayPointId);

        intent.putExtras(data);
        startActivityForResult


            (intent,
                index);
    }

    /**
     * Gives a slot the filled look with its own icon and hides its delete mark; a null text keeps
     * the current label.
     */
    private void setItemAsSet


        (int index, String itemText) {
        WayPointItemHolder itemHolder = itemHolders[index];

        if(itemText != null) {
            itemHolder.nameView.setText(itemText );
        }

        itemHolder.nameView.setBackgroundResource(R.drawable.coordinate_circle_icon_bottom_shadow_selector);
        itemHolder.iconView.setBackgroundResource(circleIconIds[index]);
        itemHolder.container.setForeground(getResources().

                getDrawable(R.drawable.coordinate_circle_container_add_number_border_finished));

        itemHolder.container.setBackgroundResource

                (R.drawable.coordinate_circle_icon_bottom_shadow_selector);
        if(findViewById(wayPointDeleteIds[index]).getVisibility() == View.VISIBLE) {
            findViewById(wayPointDeleteIds[index]).setVisibility(View.INVISIBLE);
        }

        // Marks the slot as viewable, not deletable, so a delete-mode click on it is ignored.
        itemHolder.state = WAY_POINT_IN_SHOW_MODE;
    }

    /**
     * Toggles the slot's top layout, not the delete icon itself; hidden slots are the ones past
     * the first empty one.
     */
    private void setItemDeleteVisible(int index, boolean visibility) {
        WayPointItemHolder itemHolder = itemHolders[index];
        if(visibility) {
            itemHolder.topLayout.setVisibility(View.VISIBLE);
        } else {
            itemHolder.topLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Rebuilds slots from a name list. Example with size 1: slot 2 top hidden (1 < 2), slot 0
     * filled, slot 1 empty and shown; with size 3 all slots are filled and no empty slot is added.
     * nameList must hold at least size entries or the loop throws.
     */
    private void refreshItems(int size, String[] nameList) {
        if(size < itemHolders.length - 1) {
            setItemDeleteVisible(size + 1, false);
        }

        for(int index = 0; index < size; index++) {
            setItemAsSet(index, nameList[index]);
            setItemDeleteVisible(index, true);
        }

        if(size < itemHolders.length) {
            setItemAsEmpty(size, null);
            setItemDeleteVisible(size, true);
        }

        // This path never shows delete marks, so it is used for the normal, non-delete view.
        hideDeleteButtons();
    }

    /**
     * Posts to the main-looper handler, so it can be called from a worker thread; handleMessage
     * then calls refreshItems on the UI thread.
     */
    void sendItemsMessage(int length, String[] nameList) {
        Message msg = handler.obtainMessage();
        msg.what = WAY_POINT_REFRESH;
        Bundle data = new Bundle();
        data.putInt("vo_list_size", length);
        data.putStringArray("vo_list_name_array", nameList);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * Only reads data and redraws on a background thread; it does not contact the server.
     */
    final void loadWayPoints() {
        startFetchTask(circleId, "SCOPE");
    }

    /**
     * Applies a waypoint list response to the database. A full response wipes this circle's SCOPE
     * waypoints, update times and reminders; otherwise only the waypoints and reminders named in
     * deleted are removed. Then each non-null item is stamped with the response's update_time and
     * saved, and that time is stored as the circle's latest update.
     */
    void updateWayPoints(String respString) {
        GetAllWayPointsResp getAllWayPointsResp =
            JsonObjectUtil.parseJson(respString, GetAllWayPointsResp.class);
        String update_time = getAllWayPointsResp.update_time;
        String full = getAllWayPointsResp.full;
        List<WayPointListVo> list =
            CollectionUtils.asList(getAllWayPointsResp.list);
        String[] deleted = getAllWayPointsResp.deleted;

        // Only the exact string "YES" counts as a full response; any other value takes the partial
        // path, which needs deleted to be non-null.
        if("YES".equals(full)) {
            WayPointListDao wayPointListDao = InstanceFactory.createInstance(WayPointListDao.class);
            wayPointListDao.deleteByCircleAndType(circleId, "SCOPE");

            WayPointUpdateTimeDao wayPointUpdateTimeDao = InstanceFactory.createInstance
                (WayPointUpdateTimeDao.class);
            wayPointUpdateTimeDao.deleteByCircle(circleId);

            WayPointReminderDao wayPointReminderDao = InstanceFactory.createInstance
                (WayPointReminderDao.class);
            wayPointReminderDao.deleteByCircle(circleId);
        } else {
            for(String deleteItem : deleted) {
                WayPointListDao wayPointListDao = InstanceFactory.createInstance(WayPointListDao.class);
                wayPointListDao.deleteByWayPointAndType(deleteItem, "SCOPE");

                WayPointReminderDao wayPointReminderDao = InstanceFactory.createInstance
                    (WayPointReminderDao.class);
                wayPointReminderDao.deleteByWayPoint(deleteItem);
            }
        }

        if(list != null) {
            for(WayPointListVo item : list) {
                if(item == null) {
                    continue;
                }
                String wayPointId = item.getWaypoint_id();
                String creatorId = item.getCreator_id();
                // Every saved item gets the response-level time so findMaxUpdateTime in onCreate
                // can later request only newer changes.
                item.setUpdate_time(update_time);
                DbService.saveWayPoint(item);
            }
        }

        WayPointUpdateTimeVo updateTimeVo =
            new WayPointUpdateTimeVo();
        updateTimeVo.setCircle_id(circleId);
        updateTimeVo.setUpdate_time(update_time);
        DbService.saveWayPointUpdateTime(updateTimeVo);
    }

    /**
     * Resets a slot to the "add" look with transparent backgrounds; a null subtitle falls back to
     * the default prompt string.
     */
    private void setItemAsEmpty(int index, String subTitle){
        WayPointItemHolder itemHolder = itemHolders[index];
        if(subTitle != null) {
            itemHolder.nameView.setText(subTitle);
        } else {
            itemHolder.nameView.setText(getString(R.string.click_add_create_text));
        }
        itemHolder.nameView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
        itemHolder.iconView.setBackgroundResource(R.drawable.coordinate_circle_add_default);
        itemHolder.container.setBackgroundColor(Color.parseColor
            ("#00000000"));
        itemHolder.container.setForeground( getResources().

                getDrawable(R.drawable.coordinate_circle_container_add_number_border));
        if(findViewById(wayPointDeleteIds[index]).getVisibility() == View.VISIBLE) {
            findViewById(wayPointDeleteIds[index]).setVisibility(View.INVISIBLE);
        }

        // The default state makes a click open the editor with no waypoint id.
        itemHolder.state = DEFAULT_WAY_POINT_STATE;
    }

    //参数齐全时启动异步线程
    private void startFetchTask(String circleId, String type) {
        // type is only checked here; the worker gets just the activity and circle id.
        if(circleId == null || type == null) {
            return;
        }

        Thread t = new Thread(new LoadWayPointNamesRunnable(this,
            circleId));
        t.start();
    }

    /**
     * True only when the waypoint's creator id equals the logged-in user's id; a null waypoint or
     * null creator yields false.
     */
    private boolean isCreator(WayPointListVo vo) {
        if(vo == null) {
            return false;
        }
        String creatorId = vo.getCreator_id();
        if(creatorId == null) {
            return false;
        }

        AppUtils appUtils = AppUtils.getInstance();
        String userId = appUtils.getUserId(this);

        if(userId.equals(creatorId)) {
            return true;
        }

        return false;
    }

    /**
     * Enables the delete text when at least one stored SCOPE waypoint is deletable by this user,
     * either as its creator or when DbService.isCreator reports the circle's creator; an empty
     * list leaves it disabled and dimmed.
     */
    void updateDeleteButton() {
        boolean hasOne = false;
        WayPointListDao wayPointListDao =
            InstanceFactory.createInstance(WayPointListDao.class);
        List<WayPointListVo> voList = wayPointListDao.findByCircleAndType(circleId,
            "SCOPE");
        for(WayPointListVo vo : voList) {
            boolean creator = isCreator(vo)
                | DbService.isCreator(circleId);

            if(creator) {
                hasOne = true;
                break;
            }
        }

        if(hasOne) {
            deleteTextView.setTextColor(getResources().getColor(R.color.white));
            deleteTextView.setEnabled(true);
        } else {
            deleteTextView.setTextColor(getResources().getColor(R.color.color_ffeeb7b1));
            deleteTextView.setEnabled(false);
        }
    }

    /**
     * Redraws slots directly from the database in query order for delete mode: deletable waypoints
     * get a visible delete mark, others the plain filled look. With more than three stored
     * waypoints it returns and leaves the slots unchanged. Unlike refreshItems it does not hide
     * all delete marks first.
     */
    final void refreshWayPointList() {
        WayPointListDao wayPointListDao =
            InstanceFactory.createInstance(WayPointListDao.class);
        List<WayPointListVo> voList = wayPointListDao.
            findByCircleAndType(circleId,
                "SCOPE");
        int listSize = voList.size();
        int maxSize = 3;
        if(listSize>maxSize) {
            return;
        }
        // Same layout rule as refreshItems: with 0 or 1 entries, the slot after the first empty
        // one has its top layout hidden.
        if(listSize < itemHolders.length - 1) {
            setItemDeleteVisible(listSize + 1, false);
        }

        for(int index = 0; index < listSize; index++) {
            String itemText = voList.get(index).getName();
            // The circle check does not depend on the waypoint, so when it is true every filled
            // slot becomes deletable.
            boolean creator = isCreator(voList.get(index))
                | DbService.isCreator(circleId);
            if(creator) {
                setItemAsSelected(index, itemText);
            } else {
                setItemAsSet(index, itemText);
            }
            setItemDeleteVisible(index, true);
        }

        if(listSize < itemHolders.length) {
            setItemAsEmpty(listSize, null);
            setItemDeleteVisible(listSize, true);
        }
    }

    /**
     * Only a delete-mode click on a slot marked deletable opens the confirm dialog.
     */
    private void onDeleteModeItemClicked(int index) {
        int msgType = itemHolders[index].state;
        if(editing && msgType == WAY_POINT_IN_DELETE_MODE) {
            showDeleteConfirmDialog(index);
        }
    }

    /**
     * Like setItemAsSet but shows the delete icon and marks the slot deletable.
     */
    private void setItemAsSelected(int index, String itemText) {
        WayPointItemHolder itemHolder = itemHolders[index];
        if(findViewById(wayPointDeleteIds[index]).getVisibility() == View.INVISIBLE) {
            findViewById(wayPointDeleteIds[index]).setVisibility(View.VISIBLE);
        }
        if(itemText != null) {
            itemHolder.nameView.setText(itemText);
        }

        itemHolder.nameView.setBackgroundResource(R.drawable.coordinate_circle_icon_bottom_shadow_selector);
        itemHolder.iconView.setBackgroundResource(circleIconIds[index]);
        itemHolder.container.setForeground(getResources().
                getDrawable(R.drawable.coordinate_circle_container_add_number_border_finished));

        itemHolder.container.setBackgroundResource(R.drawable.coordinate_circle_icon_bottom_shadow_selector);
        itemHolder.state = WAY_POINT_IN_DELETE_MODE;
    }

    private void hideDeleteButtons() {
        for(int id : wayPointDeleteIds) {
            findViewById(id).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Uses the same database query and order as refreshWayPointList, so the slot index picks the
     * waypoint that was drawn there; an index past the list end throws. The local record is not
     * removed here; the request's listeners are given the waypoint id.
     */
    final void deleteWayPoint(int index) {
        WayPointListDao wayPointListDao =
            InstanceFactory.createInstance(WayPointListDao.class);
        List<WayPointListVo> voList = wayPointListDao.findByCircleAndType(circleId,
            "SCOPE");

        WayPointListVo vo = voList.get(index);

        DeleteWaypointReq deleteWaypointReq = new DeleteWaypointReq();
        deleteWaypointReq.setCircle_id(circleId);
        String wayPointId = vo.getWaypoint_id();
        deleteWaypointReq.setWaypoint_id(wayPointId);
        deleteWaypointReq.user_id = deleteWaypointReq.getUserId(getApplicationContext());
        deleteWaypointReq.token = deleteWaypointReq.getToken(getApplicationContext());
        CircleProgressDialog progressDialog =
            new CircleProgressDialog(this).setProgressLayout(R.drawable.refresh_normal);
        // The progress dialog is shown only while the activity is not finishing.
        if(this!=null&& !CoordinateCircleContainerActivity.this.isFinishing()) {
            progressDialog.show();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(deleteWaypointReq.getUrlPath(),
            deleteWaypointReq.toJson(),
            new CircleDeleteResponseListener(this, progressDialog, wayPointId),
            new CircleRequestErrorListener(this, progressDialog));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Order matters: the layout must be set before the views are looked up, and the handler must
     * exist before loadWayPoints starts a worker that may post to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestQueue = Volley.newRequestQueue(this);
        setContentView(R.layout.coordinate_circle_container);

        handler = new Handler(Looper.getMainLooper(), this);

        titleView =
            (TextView) findViewById(R.id.title);
        titleView.setText(getString(R.string.coordinate_circle_container_title));

        // Each slot starts empty-state with its top layout hidden, waiting for the first redraw.
        for(int i = 0; i < circleNameIds.length; ++i) {
            itemHolders[i] =
                new WayPointItemHolder(this,
                    (ImageView) findViewById(circleIds[i]),
                    (TextView) findViewById(circleNameIds[i]),
                    (FrameLayout) findViewById(circleContainerIds[i]),
                    (RelativeLayout) findViewById(circleTopIds[i]),
                    (ImageView) findViewById(wayPointDeleteIds[i]),
                    DEFAULT_WAY_POINT_STATE);
            itemHolders[i].container.setOnClickListener(this);
            itemHolders[i].deleteView.setOnClickListener(this);
            setItemDeleteVisible(i, false);
        }

        findViewById(R.id.back)
            .setOnClickListener(this);
        deleteTextView =
            (TextView) findViewById(R.id.coordinate_circle_delete_text);
        deleteTextView.setOnClickListener(this);

        Intent intent = getIntent();
        // Without extras circleId stays null, which makes startFetchTask return early.
        if(intent != null) {
            Bundle data = intent.getExtras();
            if(data != null) {
                circleId = data.getString("circle_id");
                lat = data.getDouble("lat", 0.0d);
                lon = data.getDouble("lon", 0.0d);
            }
        }

        // The local copy is drawn first, then a request for changes since the newest stored update
        // time is sent.
        registerScopeReceiver();
        loadWayPoints();

        WayPointUpdateTimeDao UpdateTimeDao = InstanceFactory.createInstance(WayPointUpdateTimeDao.class);
        //读取数据库对应更新时间
        String maxUpdateTime = UpdateTimeDao.findMaxUpdateTime(circleId);

        GetAllWayPointsReq getAllWayPointsReq = new GetAllWayPointsReq();
        getAllWayPointsReq.setCircle_id(circleId);
        // A stored time of "0" is sent as null instead of the literal value.
        if("0".equals(maxUpdateTime)) {
            getAllWayPointsReq.setUpdate_time(null);
        } else {
            getAllWayPointsReq.setUpdate_time(maxUpdateTime);
        }
        getAllWayPointsReq.user_id = getAllWayPointsReq.getUserId(getApplicationContext());
        getAllWayPointsReq.token = getAllWayPointsReq.getToken(getApplicationContext());
        LogUtils.debug("hk", "CoordinateCircleContainerActivity-->" + "hmGetAllWayPointsReq.toString()=" + getAllWayPointsReq.toString());
        CircleProgressDialog progressDialog =
            new CircleProgressDialog(this).setProgressLayout(R.drawable.refresh_normal);
        if (this != null && !CoordinateCircleContainerActivity.this.isFinishing()) {
            progressDialog.show();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(getAllWayPointsReq.getUrlPath(), getAllWayPointsReq.toJson(),
            new WayPointsResponseListener(this, progressDialog),
            new WayPointsErrorListener(this, progressDialog));
        requestQueue.add(jsonObjectRequest);

    }


    /**
     * Skips a null id or a finishing activity, then runs the check on a new thread.
     */
    private void fetchCircleInfo(String circleId) {
        if(circleId == null) {
            return;
        }

        if(isFinishing()) {
            return;
        }

        Thread t = new Thread(new CheckWayPointRunnable(this,
            circleId));
        t.start();
    }

    /**
     * Runs on the main thread. ENTER tells the user they were removed from the circle and closes
     * the screen; REFRESH redraws only when the size is within 0..3 and a name array is present.
     * Returns true so the message counts as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch(msg.what) {
            case WAY_POINT_ENTER:
                ToastUtils.showToast(getApplicationContext(),"您已被移除该圈","s");
                finish();
                break;
            case WAY_POINT_REFRESH:
                Bundle data = msg.getData();
                if(data != null) {
                    int size = data.getInt("vo_list_size");
                    String[] nameList = data.getStringArray("vo_list_name_array");
                    if(size >= 0 && size <= 3 && nameList != null) {
                        refreshItems(size, nameList);
                    }
                }
                break;
            default:
                break;
        }

        return true;
    }

    private void unregisterScopeReceiver() {
        KidWatchApplication.getBroadcastManager().unregisterReceiver(receiver);
        receiverRegistered = false;
    }

    /**
     * The five actions here must match the strings tested in the receiver's onReceive; it is
     * registered with the app's broadcast manager and removed in onDestroy.
     */
    private void registerScopeReceiver() {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.priraro.mangoplus.scopeWayPointCreated");
        intentFilter.addAction("com.priraro.mangoplus.scopeWayPointModified");
        intentFilter.addAction("com.priraro.mangoplus.scopeWayPointDeleted");
        intentFilter.addAction("com.priraro.mangoplus.circleInfoChange");
        intentFilter.addAction("com.priraro.mangoplus.circlePersonInfoChange");

        KidWatchApplication.getBroadcastManager().registerReceiver(receiver, intentFilter);
        receiverRegistered = true;
    }

    /**
     * The request code is ignored; only RESULT_OK with a "delete_notify" extra of the same value
     * closes this screen with the removed-from-circle toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(resultCode) {
            case Activity.RESULT_OK:
                Bundle extras = data.getExtras();
                if(extras != null) {
                    String notify = extras.getString("delete_notify");
                    if("delete_notify".equals(notify)) {
                        ToastUtils.showToast(getApplicationContext(),"您已被移除该圈","s");
                        finish();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each slot's container click passes its own index as both slot and editor index;
        // delete-mark clicks only need the slot index.
        switch(v.getId()) {
            case R.id.add_coordinate_circle_container_1:
                dispatchItemAction(0, 0, WAY_POINT_ADD);
                break;
            case R.id.way_point_delete_1:
                dispatchItemAction(0, 0, WAY_POINT_DELETE);

                break;
            case R.id.add_coordinate_circle_container_2:
                dispatchItemAction(1, 1, WAY_POINT_ADD);
                break;
            case R.id.way_point_delete_2:
                dispatchItemAction(1, 0, WAY_POINT_DELETE);
                break;
            case R.id.add_coordinate_circle_container_3:
                dispatchItemAction(2, 2, WAY_POINT_ADD);

                break;
            case R.id.way_point_delete_3:
                dispatchItemAction(2, 0, WAY_POINT_DELETE);
                break;
            case R.id.back:

                finish();
                break;
            case R.id.coordinate_circle_delete_text:
                // Entering delete mode rebuilds from the database to show delete marks before the
                // flag is set; leaving it reloads names, whose redraw hides all marks, and
                // rechecks whether the delete text stays enabled.
                if(!editing) {
                    refreshWayPointList();
                    editing = true;
                    deleteTextView.setText(R.string.coordinate_circle_delete_complited);
                } else if(editing) {
                    editing = false;
                    deleteTextView.setText(R.string.coordinate_circle_delete_init);
                    loadWayPoints();
                    updateDeleteButton();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Unregisters the receiver and stops the request queue when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterScopeReceiver();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    /**
     * Posts ENTER to the main-thread handler, so it can be called from a worker; the handler then
     * toasts and finishes.
     */
    final void sendExitMessage() {
        Message msg = handler.obtainMessage();
        msg.what = WAY_POINT_ENTER;
        handler.sendMessage(msg);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("circleActivityFenceListPage");
        MobclickAgent.onPause(this);
    }

    /**
     * Also runs after returning from the editor, so changes made there are redrawn in the current
     * mode's path.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("circleActivityFenceListPage");
        MobclickAgent.onResume(this);
        if(editing) {
            refreshWayPointList();
        } else {
            loadWayPoints();
            updateDeleteButton();
        }
    }
}
