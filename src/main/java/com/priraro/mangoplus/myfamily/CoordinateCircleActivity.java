/*
 * Lets the user place a circular geofence of type SCOPE on an AMap map. It can create a new one,
 * or open an existing one for editing and for per-member arrival and departure reminders. Camera
 * moves drive the screen: when a move finishes, onCameraChangeFinish records the centre in
 * selectedLatLng, redraws the circle at the selected radius and starts a nearby POI search that
 * fills the address list and search box. The radius buttons index MapScaleLevels.scaleDistances
 * and resize the current circle in place. Saving sends the name, centre and radius through a
 * shared Volley queue. Reminder rows are built from the local member and reminder tables and are
 * then submitted or reloaded over the network.
 */
package com.priraro.mangoplus.myfamily;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnCameraChangeListener;
import com.amap.api.maps.AMap.OnMapLoadedListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener;
import com.priraro.mangoplus.BaseActivity;
import com.priraro.mangoplus.R;
import com.priraro.mangoplus.app.KidWatchApplication;
import com.priraro.mangoplus.beans.circle.CircleMemberRemind;
import com.priraro.mangoplus.beans.http.needlogin.GetWaypointScopeReminderReq;
import com.priraro.mangoplus.beans.http.needlogin.SaveWaypointReq;
import com.priraro.mangoplus.beans.http.needlogin.ScopeReminderRule;
import com.priraro.mangoplus.beans.http.needlogin.SetWaypointScopeReminderReq;
import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.db.dao.CircleMemberDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dao.WayPointListDao;
import com.priraro.mangoplus.db.dao.WayPointReminderDao;
import com.priraro.mangoplus.db.dbmodel.CircleMemberVo;
import com.priraro.mangoplus.db.dbmodel.WayPointListVo;
import com.priraro.mangoplus.db.dbmodel.WayPointReminderVo;
import com.priraro.mangoplus.db.helper.DbService;
import com.priraro.mangoplus.listview.xlist.XListListener;
import com.priraro.mangoplus.ui.ClearEditText;
import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.PreferenceHelper;
import com.priraro.mangoplus.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.bugaxx.volley.RequestQueue;
import org.bugaxx.volley.toolbox.JsonObjectRequest;
import org.bugaxx.volley.toolbox.Volley;

/**
 * 围栏（圆形waypoint）创建与编辑界面
 */
public class CoordinateCircleActivity extends BaseActivity implements OnClickListener,
    OnCameraChangeListener, OnMapLoadedListener, OnPoiSearchListener, XListListener {

    /**
     * 关联的waypoint
     */
    String waypointId;
    /**
     * 所属圈子的circle_id
     */
    String circleId;
    /**
     * 提醒设置列表
     */
    private ListView notificationList;
    /**
     * 高德相关
     */
    protected MapView mapView;
    protected AMap aMap;
    /**
     * 围栏外圆
     */
    Circle circle;
    /**
     * 重绘外圆时，记录上一个外圆
     */
    Circle previousCircle;
    /**
     * 地图中心点标注图标
     */
    private Marker centerMarker;
    /**
     * 像素转换所用
     */
    private Projection projection;

    /**
     * 是否随地图移动重绘选择圈
     */
    boolean followCamera = true;
    /**
     * 图标状态，7 表示编辑已有围栏
     */
    int iconState = 6;
    /**
     * 日志TAG
     */
    static final String TAG = CoordinateCircleActivity.class.getSimpleName();
    /**
     * 当前选择的围栏半径
     */
    int radius;
    /**
     * 搜索结果列表中高亮的位置
     */
    int selectedResultIndex, reserved;
    // select radius
    private TextView radiusOption1;
    private TextView radiusOption2;
    private TextView radiusOption3;
    private TextView radiusOption4;
    private TextView radiusOption5;
    /**
     * Holds the five radius TextViews in the same order as scaleDistances indices 0 to 4; the
     * selection code relies on that order when it maps a tap to a distance.
     */
    private ArrayList radiusOptions;
    private int selectedIndex;
    /**
     * 输入的名称
     */
    ClearEditText nameEditText;
    /**
     * 选择的中心点坐标、当前位置坐标
     */
    LatLng selectedLatLng, locationLatLng;
    /**
     * 编辑时原有围栏的中心坐标
     */
    double waypointLatitude;
    double waypointLongitude;
    private PoiItem selectedPoiItem;
    // address search part
    ClearEditText searchEditText;
    /**
     * 所处省
     */
    private String currentProvince;
    /**
     * poi检索接口
     */
    private PoiSearch.Query poiQuery;
    private PoiResult poiResult;
    /**
     * Page index passed to every query; 0 is the first page.
     */
    private int pageNum = 0;// 第一页从0 开始 ,第二页为1
    /**
     * 搜索列表
     */
    List poiItems, topPoiItems;
    /**
     * 顶部的输入列表部分
     */
    View topView;
    /**
     * 顶部的搜索结果列表
     */
    ListView topListView;
    PoiAddressAdapter topAdapter;
    TextView addressResultNullTop;
    // notification relative
    List notificationItems = new ArrayList();

    LinearLayout progressContainerTop;
    /**
     * 点击后移动到当前位置
     */
    ImageView locationButton;
    /**
     * 位置选择图标的容器
     */
    LinearLayout locationSelectContainer;
    /**
     * 是否移动到当前位置，移动到当前位置后重置选择圈
     */
    private boolean moveToLocation = false;
    /**
     * 切换效果持续时间
     */
    long animationDuration = 100;
    /**
     * 为true时跳过下一次地图移动后的周边搜索
     */
    private boolean skipNextCameraSearch = false;
    /**
     * 延时消息处理
     */
    private Handler handler = new MapCameraHandler(this);
    /**
     * 进出提醒设置容器
     */
    LinearLayout inOutNotificationContainer;
    /**
     * 编辑时的编辑容器
     */
    LinearLayout editContainer;
    /**
     * 是否锁定编辑
     */
    boolean locked = false;
    /**
     * 标题text
     */
    TextView titleText;
    /**
     * 左侧按钮
     */
    ImageView leftButton;
    /**
     * 当前屏幕右侧文字：确定/编辑
     */
    TextView rightText;
    /**
     * userId
     */
    private String userId;
    /**
     * 默认的半径
     */
    private int defaultRadius;
    /**
     * 围栏提醒适配器
     */
    private NotificationSettingAdapter notificationAdapter;
    /**
     * 广播是否已注册
     */
    private boolean receiverRegistered;
    
    /**
     * Created with this activity so it can read and change the activity's fields; it is registered
     * at the end of onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver circleReceiver = new CoordinateCircleReceiver(this);
    /**
     * Volley请求队列
     */
    private RequestQueue requestQueue;
    /**
     * 默认选中第一个半径
     */
    private void initRadiusDefault() {
        // Index 0 is the first option. defaultRadius keeps its distance so the location button can
        // redraw the circle at that size even after the user has picked another radius.
        selectedIndex = 0;
        resetRadiusOptions();
        selectOptionStyle((TextView) radiusOptions.get(selectedIndex));
        defaultRadius = MapScaleLevels.scaleDistances[selectedIndex];
        radius = defaultRadius;
    }
    
    /**
     * 根据半径算定选择项
     * 
     * @param radius
     */
    private void selectRadiusIndex(int radius) {
        // Index 2 is the fallback when the radius is not among the options. Arrays.binarySearch
        // gives a meaningful index only if scaleDistances is sorted ascending. A miss returns a
        // negative value, so a saved radius that is not in the table leaves the third option
        // selected and replaces radius with that option's distance.
        selectedIndex = 2;
        int value = 0;

        try {
            value =
                Arrays.binarySearch(MapScaleLevels.scaleDistances,
                    radius);
        } catch (Exception e) {
            value = -1;
            e.printStackTrace();
        }
        // 半径不在可选项中时保留默认选项
        if (value >= 0) {
            selectedIndex = value;
        }
        resetRadiusOptions();
        selectOptionStyle((TextView) radiusOptions.get(selectedIndex));
        // The field is set from the table rather than from the argument, so after this call radius
        // equals one of the option distances.
        CoordinateCircleActivity.this.radius =
            MapScaleLevels.scaleDistances[selectedIndex];
    }
    
    /**
     * 重置选项样式
     * 
     * @param selectedOption
     */
    private void resetOptionStyle(TextView selectedOption) {
    	selectedOption
            .setBackgroundResource(R.drawable.coordinate_circle_radius_select_bg_borders);
    	selectedOption.setTextColor(Color.parseColor("#FF0000"));
    }
    
    /**
     * 在指定位置添加Marker（地图被拖动时）
     * 
     * @param desLatLng
     */
    void showMarker(LatLng desLatLng) {
        // The marker is created on the first call and reused afterwards; later calls only move it.
        if (centerMarker == null) {
            BitmapDescriptor bitmapDescriptor =
                BitmapDescriptorFactory.fromResource(R.drawable.coordinate_circle_marker);
            MarkerOptions markeroptions =
                new MarkerOptions().anchor(0.5f, 1.0f).position(desLatLng).icon(bitmapDescriptor)
                    .draggable(true);
            centerMarker = aMap.addMarker(markeroptions);
        }

        // Positioning goes through screen pixels from the projection cached in onCreate, so this
        // must not run before onCreate has set projection. The anchor (0.5, 1.0) puts the bottom
        // centre of the icon on the point.
        Point p = projection.toScreenLocation(desLatLng);
        centerMarker.setPositionByPixels(p.x, p.y);
    }
    
    /**
     * 重新搜索时重置选择圈状态
     */
    private void resetRadiusOptions() {
        // Every option gets the unselected look so that selectOptionStyle can then mark just one.
        // The cast relies on radiusOptions holding only TextViews.
        Iterator iterator = radiusOptions.iterator();
        TextView curOption;
        while (iterator.hasNext()) {
            curOption = (TextView) iterator.next();
            resetOptionStyle(curOption);
        }
    }
    
    /**
     * 选项样式设置
     * 
     * @param selectedOption
     */
    private void selectOptionStyle(TextView selectedOption) {
    	selectedOption
            .setBackgroundResource(R.drawable.coordinate_circle_radius_bg_border_selected);
    	selectedOption.setTextColor(Color.parseColor("#FFFFFF"));
    }
    
    @Override
    public void onRefresh() {
    }
    
    @Override
    public void onLoadMore() {
    }

    /**
     * 地图移动中，不处理
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }
    
    /**
     * 地图移动结束，更新选择圈
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // This branch runs after the location button was pressed. A circle with defaultRadius is
        // drawn at the device location, and the flag is cleared so later moves take only the
        // normal path below.
        if (moveToLocation) {
            updateCircle(locationLatLng, defaultRadius, followCamera);
            moveToLocation = false;
        }
        LatLng desLatLng = cameraPosition.target;
        LatLonPoint desPoint =
            new LatLonPoint(desLatLng.latitude, desLatLng.longitude);
        // selectPoiItem sets skipNextCameraSearch before moving the camera, so that move does not
        // replace the list the user chose from. The flag is cleared on every finished move, so it
        // affects only one move.
        if (!skipNextCameraSearch) {
            searchPoi(desPoint, "");
        }
        skipNextCameraSearch = false;
        // 记录选择位置
        selectedLatLng = cameraPosition.target;
        // For example, after a drag with the third option chosen, a circle of scaleDistances[2]
        // metres is drawn at the new target and the old circle is removed.
        updateCircle(selectedLatLng, radius, followCamera);
    }
    
    /**
     * 搜索地址
     * 
     * @param desPoint 标记点坐标，为null时按关键字搜索
     * @param searchWord 搜索词
     */
    void searchPoi(LatLonPoint desPoint, String searchWord) {
        // A null point means a keyword search limited to currentProvince. Otherwise the query has
        // no keyword and is limited to a 2000-metre bound around the point.
        if (desPoint == null) {// 根据关键字搜索
            poiQuery = new PoiSearch.Query(searchWord, "", currentProvince);
        } else {// 更新列表
            poiQuery = new PoiSearch.Query("", "", "");
        }
        // Each query asks for 20 results of page pageNum.
        poiQuery.setPageSize(20);
        poiQuery.setPageNum(pageNum);
        PoiSearch poiSearch = new PoiSearch(this, poiQuery);
        if (desPoint != null) {
            poiSearch.setBound(new PoiSearch.SearchBound(desPoint, 2000, true));
        }
        poiSearch.setOnPoiSearchListener(CoordinateCircleActivity.this);
        // The search runs asynchronously and its result arrives in onPoiSearched. There it is used
        // only if it matches the poiQuery stored here, so a newer search makes the answer to an
        // older one be dropped.
        poiSearch.searchPOIAsyn();
    }
    
    /**
     * 请求保存修改后的waypoint
     */
    private void saveWaypoint(WayPointListVo wavePointListVoChanging) {
        // REQUEST
        SaveWaypointReq saveWaypointReq = new SaveWaypointReq();
        // Sends the same fields as createWaypoint plus the existing waypoint id, and posts to
        // getModifyUrlPath. The type "SCOPE" must match the type used by the local DAO lookups in this
        // class.
        saveWaypointReq.user_id = saveWaypointReq.getUserId(getApplicationContext());

        // The id comes from the local record that onClick looked up. The centre and radius are the
        // current selection, not the stored values.
        saveWaypointReq.setWaypoint_id(wavePointListVoChanging.getWaypoint_id());
        saveWaypointReq.token = saveWaypointReq.getToken(getApplicationContext());
        saveWaypointReq.setCircle_id(circleId);
        saveWaypointReq.setName(nameEditText.getText().toString());
        saveWaypointReq.setWaypoint_type("SCOPE");
        saveWaypointReq.setLatitude(selectedLatLng.latitude);
        saveWaypointReq.setLongitude(selectedLatLng.longitude);
        saveWaypointReq.setHeight(0d);
        saveWaypointReq.setRadius(radius);
        saveWaypointReq.setMap_vender("AUTONAVI");
        // 显示进度框
        CircleProgressDialog progressDialog =
            new CircleProgressDialog(this).setProgressLayout(R.drawable.refresh_normal);
        // The dialog is shown only while the activity is not finishing, and it is handed to both
        // the success and the error listener.
        if (this != null && !isFinishing()) {
            progressDialog.show();
        }
        // volley
        JsonObjectRequest jsonObjectRequest =
            new JsonObjectRequest(saveWaypointReq.getModifyUrlPath(), saveWaypointReq.toJson(),
                new WayPointUpdateListener(this, progressDialog), new WayPointErrorListener(
                    this, progressDialog));

        requestQueue.add(jsonObjectRequest);

    }
    /**
     * final保存操作，仅结束activity并传回名称
     * @param name 原始name
     */
    final void finishWithName(String name) {
    	 // Returns RESULT_OK to the caller with the name under the key coordinate-name, then
    	 // closes the screen.
    	 Intent intent = new Intent();

         Bundle bundle = new Bundle();
         bundle.putString("coordinate-name", name);
         intent.putExtras(bundle);
         setResult(Activity.RESULT_OK, intent);
         finish();
	}
    /**
     * 进出提醒设置面板是否可见
     * @return
     */
    final boolean isInOutPanelVisible() {
        // Null-safe because the receiver also calls it. A visible panel means the screen is
        // showing reminder settings rather than the geofence editor.
        return inOutNotificationContainer != null
            && inOutNotificationContainer.getVisibility() == View.VISIBLE;
    }
    /**
     * 退出搜索模式
     */
	private void exitSearchMode() {
        // Reverses the search UI: hides the top result list, shows the name field again, and
        // restores the title and the confirm label.
        topView.setVisibility(View.GONE);
        nameEditText.setVisibility(View.VISIBLE);
        titleText.setText(R.string.coordinate_circle_title_text);
        if (rightText.getVisibility() == View.INVISIBLE) {
            rightText.setVisibility(View.VISIBLE);
        }
        rightText.setText(R.string.coordinate_circle_confirm);
        // 当前位置项高亮
        topAdapter.setItems(poiItems, selectedResultIndex);
        // The list is rebuilt from the selection-mode results in poiItems, not from the search
        // results. The camera then animates back to selectedLatLng, and MoveFinishCallbackN
        // receives the end of the move.
        topAdapter.notifyDataSetChanged();
        // 移动到选择位置
        aMap.animateCamera(CameraUpdateFactory.changeLatLng(selectedLatLng),
            animationDuration, new MoveFinishCallbackN(this) );
    }
    /**
     * 请求创建waypoint
     */
    private void createWaypoint() {
        // Same request as saveWaypoint, but without a waypoint id and posted to getUrl instead of
        // getModifyUrlPath.
        SaveWaypointReq req = new SaveWaypointReq();
        // The centre sent is selectedLatLng as last set by onCameraChangeFinish or selectPoiItem,
        // and the radius is the current option distance.
        req.user_id = req.getUserId(getApplicationContext());
        req.token = req.getToken(getApplicationContext());
        req.setCircle_id(circleId);
        req.setName(nameEditText.getText().toString());
        req.setWaypoint_type("SCOPE");
        req.setLatitude(selectedLatLng.latitude);
        req.setLongitude(selectedLatLng.longitude);
        req.setHeight(0.0d);
        req.setRadius(radius);
        req.setMap_vender("AUTONAVI");
        
        // 显示进度框
        CircleProgressDialog progressDialog =
            new CircleProgressDialog(this).setProgressLayout(R.drawable.refresh_normal);
        if (this != null && !isFinishing()) {
            progressDialog.show();
        }
        // volley
        JsonObjectRequest jsonObjectRequest =
            new JsonObjectRequest(req.getUrl(), req.toJson(),
                new CreateWayPointListener(this, progressDialog), new CreateWayPointErrorListener(
                    this, progressDialog));

        // The response goes to CreateWayPointListener or CreateWayPointErrorListener, each given
        // the progress dialog.
        requestQueue.add(jsonObjectRequest);
    }
    
    /**
     * 刷新半径选择UI
     */
    private void onRadiusSelected() {
        // onClick calls this only after selectedIndex has changed. The new distance is applied to
        // the existing circle in place, without redrawing it or moving its centre.
        resetRadiusOptions();
        //style
        selectOptionStyle((TextView) radiusOptions.get(selectedIndex));
        
        radius = MapScaleLevels.scaleDistances[selectedIndex];
        updateCircleRadius((double) radius);
    }

    /**
     * 在指定位置添加circle
     * 
     * @param desLatLng 标记点坐标
     * @param radius 半径
     * @return
     */
    private Circle drawCircle(LatLng desLatLng, double radius) {
        // Adds a new circle on every call, and callers must remove the old one, as updateCircle
        // does. Stroke and fill use the same colour, with the fill translucent.
        Circle curCircle = aMap.addCircle(new CircleOptions()
                .center(desLatLng)
                .radius(radius)
                .strokeColor(Color.parseColor("#FFE76153"))
                .fillColor(Color.parseColor("#33E76153")).strokeWidth(2.0f));
        return curCircle;
    }

    /**
     * 刷新外圆
     * @param desLatLng 转移中心点
     * @param curRadius 圈半径
     * @param movingCamera 是否重绘
     */
    void updateCircle(LatLng desLatLng, double curRadius, boolean movingCamera) {

        // When movingCamera is false nothing changes. Otherwise the new circle is drawn before the
        // old one is removed, so the map is never without a circle between the two steps.
        if (movingCamera) {
        	//重设外圆
            previousCircle = circle;
            circle = drawCircle(desLatLng, curRadius);
            if (previousCircle != null) {
                previousCircle.remove();
            }
        }
    }
    
    /**
     * 刷新外圆半径
     * @param curRadius 圈半径
     */
    private void updateCircleRadius(double curRadius) {
        // Relies on updateCircle having drawn circle already. Only the size changes; the centre
        // stays where it is.
        circle.setRadius(curRadius);
    }
    
    @Override
    public void onClick(View v) {
    	// Three states are captured before the switch: whether the search list is open, whether
    	// the reminder panel is visible, and whether an existing waypoint is being edited.
    	boolean moveBackFromTop = topView != null && topView.getVisibility() ==View.VISIBLE;
    	boolean inOutPanelVisible = isInOutPanelVisible();
    	boolean editing = isEditingWaypoint();
        switch (v.getId()) {
        case R.id.left:
            // In edit mode the left button submits reminders if the panel is open. Otherwise it
            // closes the search list if that is open. Only when neither applies does it close the
            // screen.
            if (editing) {
            	if (inOutPanelVisible) {
            		//提交提醒列表
            		submitNotificationRules(waypointId, new ShowStatusCallback(this));
            		break;
            	}
            	if (moveBackFromTop) {
            		hideKeyboard();
            		exitSearchMode();
            		break;
            	}
            	finish();
            	break;
            }
            //隐藏搜索列表
            if (moveBackFromTop) {
                // In create mode a press with the search list open only hides the keyboard and the
                // list, and a later press closes the screen.
                hideKeyboard();
            	exitSearchMode();
            	break;
            }
            finish();
            break;
        case R.id.coordinate_circle_location:
            // onCameraChangeFinish reads this flag when the zoom-15 animation ends and redraws the
            // circle at the device location with the default radius.
            moveToLocation = true;
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(locationLatLng,
                15.0f), animationDuration,
            		new MoveFinishCallbackV(this));
            break;
        case R.id.coordinate_circle_select_1:
            // Each option handler does nothing if its index is already selected, which avoids
            // restyling and resizing on a repeated tap. Option n maps to index n-1 of
            // scaleDistances.
            if (selectedIndex != 0) {
                selectedIndex = 0;
                onRadiusSelected();
            }
            break;
        case R.id.coordinate_circle_select_2:
            if (selectedIndex != 1) {
                selectedIndex = 1;
                onRadiusSelected();
            }
            break;
        case R.id.coordinate_circle_select_3:
            if (selectedIndex != 2) {
                selectedIndex = 2;
                onRadiusSelected();
            }
            break;
        case R.id.coordinate_circle_select_4:
            if (selectedIndex != 3) {
                selectedIndex = 3;
                onRadiusSelected();
            }
            break;
        case R.id.coordinate_circle_select_5:
            if (selectedIndex != 4) {
                selectedIndex = 4;
                onRadiusSelected();
            }
            break;
        case R.id.right_text:
        	hideKeyboard();
            if ( editing) {
                // The stored record is looked up by id and type SCOPE so that the save can carry
                // its waypoint id.
                WayPointListDao wayPointListDao =
                    InstanceFactory.createInstance(WayPointListDao.class);

                WayPointListVo WPListVoChanging =
                    wayPointListDao.findByIdAndType(waypointId,
                        "SCOPE");

                // With the reminder panel open, reminders are submitted here only for the creator
                // of an unlocked waypoint, and other users get no action. With the panel closed,
                // an unlocked waypoint is saved with the edited name, centre and radius.
                if ( inOutPanelVisible) {
                    // 创建者保存提醒设置
                    if (isCreator() && !locked) {
                    	submitNotificationRules(waypointId, new WayPointSavedCallback(this,
                    			WPListVoChanging) );
                    }
                } else {
                    if (!locked) {
                        // 保存
                        saveWaypoint(WPListVoChanging);
                    }
                }

            } else {
            	// Without an existing waypoint, the name is checked first and a waypoint is
            	// created only if it passes. If the reminder panel is visible, the reminders are
            	// submitted instead.
            	if ( !inOutPanelVisible) {
                    // save if new created
                    if ( !locked && validateName()) {
                    	createWaypoint();
                    }
                } else {
                	//保存编辑后的提醒设置
                    submitNotificationRules(waypointId,new ShowStatusCallbackTwo(this) );
                   
                }
            }
            break;

        default:
            break;
        }

    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    /**
     * 隐藏软键盘
     */
    private void hideKeyboard() {
        // peekDecorView returns null while the window has no decor yet, and a view without a
        // window token cannot close the keyboard, so both are checked first.
        View v = getWindow().peekDecorView();
        if (v != null && v.getWindowToken() != null) {
            InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coordinate_circle);
        //volley
        requestQueue = Volley.newRequestQueue(this);
        // The extras carry the device location (lat, lon), the mode (coordinate-circle-icon-state,
        // 6 if absent, 7 for editing), the circle id and the waypoint id. If extras are missing,
        // the location stays at (0, 0).
        Intent intent = getIntent();
        double latitude = 0;
        double longitude = 0;
        
        // In create mode the starting radius is the first option's distance. Editing replaces it
        // with the stored radius.
        int lastWavepointRadius = this.getMinRadius();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                latitude = bundle.getDouble("lat", 0);
                longitude = bundle.getDouble("lon", 0);
                iconState = bundle.getInt("coordinate-circle-icon-state", 6);
                circleId = bundle.getString("circle_id");
                waypointId = bundle.getString("waypoint_id");
            }
        }
        // Editing reads the stored centre and radius from the local table before any view is set
        // up. In create mode the centre starts at (0, 0) until the camera moves.
        if (isEditingWaypoint()) {
        	//查出之前的waypoint
            WayPointListDao wayPointListDao =
                InstanceFactory.createInstance(WayPointListDao.class);

            WayPointListVo wayPointListVo =
                wayPointListDao.findByIdAndType(waypointId,
                    "SCOPE");
            
            waypointLatitude = wayPointListVo.getLatitude();
            waypointLongitude = wayPointListVo.getLongitude();
            lastWavepointRadius = wayPointListVo.getRadius();

        } else {
            waypointLatitude = 0;
            waypointLongitude = 0;
        }
        selectedLatLng = new LatLng(waypointLatitude, waypointLongitude);
        // This preference user id is later compared with the waypoint's creator id to decide
        // creator rights.
        userId =
            PreferenceHelper.getInstance().getStringOrEmpty(this,
                "user_id");

        // 范围选择


        radiusOption1 =
            (TextView) this.findViewById(R.id.coordinate_circle_select_1);
        radiusOption2 =
            (TextView) this.findViewById(R.id.coordinate_circle_select_2);
        radiusOption3 =
            (TextView) this.findViewById(R.id.coordinate_circle_select_3);
        radiusOption4 =
            (TextView) this.findViewById(R.id.coordinate_circle_select_4);
        radiusOption5 =
            (TextView) this.findViewById(R.id.coordinate_circle_select_5);

        radiusOption1.setOnClickListener(this);
        radiusOption2.setOnClickListener(this);
        radiusOption3.setOnClickListener(this);
        radiusOption4.setOnClickListener(this);
        radiusOption5.setOnClickListener(this);

        radiusOptions = new ArrayList(5);
        radiusOptions.add(radiusOption1);
        radiusOptions.add(radiusOption2);
        radiusOptions.add(radiusOption3);
        radiusOptions.add(radiusOption4);
        radiusOptions.add(radiusOption5);
        // title
        titleText = (TextView) this.findViewById(R.id.title);
        titleText.setText(getString(R.string.coordinate_circle_title_text));
        // 搜索所用省份
        currentProvince =
            PreferenceHelper.getInstance().getString2(this,
                "current_province", "湖南省");

        // Default styling runs first and editing then reselects by the stored radius, so both
        // paths end with one highlighted option.
        initRadiusDefault();

        if (isEditingWaypoint()) {
        	//编辑时选中原有围栏的半径
            selectRadiusIndex(lastWavepointRadius);
        }
        // title

        leftButton = (ImageView) this.findViewById(R.id.left);
        leftButton.setOnClickListener(this);

        rightText = (TextView) this.findViewById(R.id.right_text);
        rightText.setText(this.getString(R.string.coordinate_circle_confirm));
        rightText.setOnClickListener(this);

        nameEditText = (ClearEditText) this.findViewById(R.id.coordinate_circle_name);
        nameEditText.addTextChangedListener(new SaveButtonTextWatcher(this));

        locationButton = (ImageView) this.findViewById(R.id.coordinate_circle_location);
        locationButton.setOnClickListener(this);

        locationSelectContainer =
            (LinearLayout) this.findViewById(R.id.coordinate_circle_location_select);

        searchEditText =
            (ClearEditText) this.findViewById(R.id.coordinate_circle_search);
        searchEditText.setOnClickListener(new SearchClickListener(this));
        searchEditText.setmOnThisTextChange(new SearchSubmitCallback(this));

        inOutNotificationContainer =
            (LinearLayout) this.findViewById(R.id.coordinate_circle_in_out_notification_container);

        /**
         * 获取地图控件引用
         */
        mapView = (MapView) this.findViewById(R.id.coordinate_circle_map);
        /**
         * 在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
         */
        mapView.onCreate(savedInstanceState);

        // Zoom buttons are hidden. Camera and load events go to this activity, and the projection
        // is cached for showMarker.
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMapLoadedListener(this);
        projection = aMap.getProjection();
        // 传入的当前位置
        locationLatLng = new LatLng(latitude, longitude);
        
        // Create mode centres on the device location at zoom 15. Editing does not move the camera
        // here.
        if ( !isEditingWaypoint()) {// 非编辑模式，切换到当前位置
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                locationLatLng, 15.0f), animationDuration,
                new CameraResetCallback(this));
        }

        // 顶部
        topAdapter = new PoiAddressAdapter(this);
        topView = this.findViewById(R.id.coordinate_circle_top_view);
        topListView =
            (ListView) this.findViewById(R.id.coordinate_circle_result_list_top);
        topListView.setAdapter(topAdapter);

        topListView.setOnItemClickListener(new SearchResultClickListener(this));

        notificationList =
            (ListView) this.findViewById(R.id.coordinate_circle_notification_list);

        notificationAdapter =
            new NotificationSettingAdapter(this,
                R.layout.coordinate_circle_notification_setting_list_item,
                notificationItems);
        notificationList.setAdapter(notificationAdapter);

        addressResultNullTop =
            (TextView) this.findViewById(R.id.coordinate_circle_address_result_null_top);
        progressContainerTop =
            (LinearLayout) this.findViewById(R.id.coordinate_circle_progressbar_container_top);
        editContainer =
            (LinearLayout) this.findViewById(R.id.coordinate_circle_edittext_container);

        // Editing opens on the reminder panel instead of the editor, for creators and for other
        // members alike. For non-creators the right-hand text is made invisible, so they have no
        // right-hand button.
        if (isEditingWaypoint()) {
            leftButton
                .setBackgroundResource(R.drawable.back_press_selector);
            WayPointListDao wayPointListDao =
                InstanceFactory.createInstance(WayPointListDao.class);

            WayPointListVo wayPointListVo =
                wayPointListDao.findByIdAndType(waypointId, "SCOPE");

            // Reads the same stored record again, and the creator check picks which of the two
            // branches below applies.
            boolean isCreator = userId.equals(wayPointListVo.getCreator_id());
           // 判断是否是创建者
            if (isCreator) {
                // 显示提醒设置
                editContainer.setVisibility(View.GONE);
                titleText.setText(R.string.coordinate_circle_title_text_when_notification_set);// 标题
                inOutNotificationContainer.setVisibility(View.VISIBLE);
                locationButton.setVisibility(View.INVISIBLE);
                locationSelectContainer.setVisibility(View.INVISIBLE);
                // 可点击编辑
                rightText
                    .setText(R.string.coordinate_circle_title_right_text_edit);// title
                locked = false;
                // Only the creator branch posts message 2 to the handler, 100 ms later.
                Message msg =
                    handler.obtainMessage(2);
                handler.sendMessageDelayed(msg,
                    100);
            } else {
            	// 非创建者：显示提醒设置，隐藏编辑按钮
                editContainer.setVisibility(View.GONE);
                titleText
                    .setText(R.string.coordinate_circle_title_text_when_notification_set);// 标题
                inOutNotificationContainer.setVisibility(View.VISIBLE);
                locationButton.setVisibility(View.INVISIBLE);
                locationSelectContainer.setVisibility(View.INVISIBLE);
                rightText
                    .setText(R.string.coordinate_circle_title_right_text_edit);// title
                locked = false;
                rightText.setVisibility(View.INVISIBLE);
            }
            // 显示提醒列表
            // 加载最新状态参数
            showExitDialog(waypointId);
            // The list was just filled from the local database so it shows at once. This then
            // requests the server copy without a toast.
            fetchWaypointDetail(waypointId,false,isCreator);

        } 
        // In create mode the right button starts disabled, and greyed if it shows the confirm
        // label. When the reminder panel is open it is enabled in white.
        if (!isInOutPanelVisible()) {// 创建时禁用save
            if (this.getString(R.string.coordinate_circle_confirm).equals(
                rightText.getText().toString())) {
                rightText.setTextColor(0xffeeb7b1);// 禁用时的颜色
            }
            
            rightText.setEnabled(false);
        } else {
        	rightText.setTextColor(Color.WHITE);
        	rightText.setEnabled(true);
        }
        
        // Registered last, after every view the receiver touches exists.
        registerReceivers();
    }
    
	/**
     * 注册广播
     */
    private void registerReceivers() {
        // All actions go to one receiver on the application's broadcast manager, which dispatches
        // on the action string.
        IntentFilter circleFilter = new IntentFilter();
        // waypoint相关广播
        circleFilter.addAction("com.priraro.mangoplus.scopeWayPointCreated");
        circleFilter.addAction("com.priraro.mangoplus.scopeWayPointModified");
        circleFilter.addAction("com.priraro.mangoplus.scopeWayPointDeleted");
        // 圈子成员变更时刷新提醒列表
        circleFilter.addAction("com.priraro.mangoplus.SGCircleOtherMemberJoin");
        circleFilter.addAction("com.priraro.mangoplus.SGCircleOtherMemberDelete");
        // 字段变更
         circleFilter.addAction("com.priraro.mangoplus.circlePersonInfoChange");
         circleFilter.addAction("com.priraro.mangoplus.circleInfoChange");
        KidWatchApplication.getBroadcastManager().registerReceiver(circleReceiver, circleFilter);
        receiverRegistered = true;
    }
    /**
     * 注销广播
     */
    private void unregisterReceivers() {
        KidWatchApplication.getBroadcastManager().unregisterReceiver(circleReceiver);
        receiverRegistered = false;
    }
    /**
     * destroy
     */
    @Override
    protected void onDestroy() {
        // The map view is destroyed and cleared, so the null checks in onPause, onResume and
        // onSaveInstanceState skip it afterwards. Stopping the queue halts its Volley dispatchers.
        super.onDestroy();
        if(mapView!=null){
            mapView.onDestroy();
            mapView = null;
        }
        //注销广播
        unregisterReceivers();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press while the search list is open closes the list and reloads nearby places
        // around the current camera target instead of leaving. Returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK
            && topView.getVisibility() == View.VISIBLE) {
            // 搜索列表隐藏
            topView.setVisibility(View.GONE);
            // 刷新地址列表
            LatLng desLatLng = aMap.getCameraPosition().target;
            LatLonPoint desPoint =
                new LatLonPoint(desLatLng.latitude, desLatLng.longitude);
            searchPoi(desPoint, "");
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

       
    }
     
    /**
     * 地图加载完成
     */
    @Override
    public void onMapLoaded() {
        // Map load only queues message 0 for the handler, 100 ms later.
        Message msg = handler.obtainMessage(0);
        handler.sendMessageDelayed(msg, 100);
    }
    
    /**
     * 当activity暂时被切换到另一个界面时暂停地图
     */
    @Override
    protected void onPause() {
        // AMap's MapView needs these lifecycle calls forwarded. The page end and pause calls pair
        // with the analytics calls in onResume.
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
        MobclickAgent.onPageEnd("circleActivityFenceSetPage");
        MobclickAgent.onPause(this);
    }
    
    /**
     * 点addr回调
     */
    @Override
    public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {
    	// Detail results are not used; only the progress bar is cleared.
    	hideProgress();
    }
    
    /**
     * 地址搜索回调：选择模式、搜索模式
     */
    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        // rcode 0 is treated as success; any other code only hides the progress bar.
        hideProgress();
        if (rcode == 0) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // The equality check drops results from a query that a later search has already
                // replaced.
                if (result.getQuery().equals(poiQuery)) {// 是否是同一条
                    poiResult = result;
                    List pois = poiResult.getPois();
                    boolean inSearchMode = topView.getVisibility() ==View.VISIBLE;
                    if (pois != null && pois.size() > 0) {
                        // In search mode results go to topPoiItems with nothing highlighted. In
                        // selection mode they become poiItems, and the first entry is highlighted
                        // and becomes selectedPoiItem.
                        if (inSearchMode) {//搜索模式
                        	topPoiItems = pois;
                        	topAdapter.setItems(pois,-1);//取消选中
                            addressResultNullTop.setVisibility(View.GONE);
                        } else {//选择模式
                        	poiItems = pois;
                        	//选中第一个
                        	topAdapter.setItems(pois,0);//高亮当前选中项
                        	selectedPoiItem =(PoiItem) poiItems.get(0);
                        	//edittext 显示; only a different title is set, since setting the
                        	// text runs the keyword search again and its result would come back here
                        	if (!selectedPoiItem.getTitle().equals(searchEditText.getText().toString())) {
                        		searchEditText.setText(selectedPoiItem.getTitle());
                        	}
                        }
                        topAdapter.notifyDataSetChanged();

                    } else {
                        // An empty result shows the no-result text only in search mode. In
                        // selection mode the previous list stays.
                        if (inSearchMode) {//搜索模式
                        	addressResultNullTop
                            .setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }
    /**
     * 地址搜索结果项点击事件：恢复选择模式
     * @param position
     */
    void selectPoiItem(int position){
		// position indexes poiItems, the selection-mode list, so it must be within that list's
		// size.
		LatLng desLatLng =new LatLng(((PoiItem) poiItems.get(position)).getLatLonPoint().getLatitude(), ((PoiItem) poiItems.get(position)).getLatLonPoint().getLongitude());
		selectedLatLng = desLatLng;
		selectedPoiItem= (PoiItem) poiItems.get(position);
		
		// Set so that the next finished camera move skips its nearby search and keeps the current
		// list.
		skipNextCameraSearch = true;
		searchEditText.setText(((PoiItem) poiItems.get(position)).getTitle().toString());
        // The chosen coordinates go to the handler under the keys lat and lng, in a message with
        // what 1 posted 100 ms later.
        Bundle bundle = new Bundle();
        bundle.putDouble("lat", desLatLng.latitude);
        bundle.putDouble("lng", desLatLng.longitude);
    	Message msg = new Message();
    	msg.what = 1;
    	msg.setData(bundle);
    	handler.sendMessageDelayed(msg, 100);

    }

    /**
     * onResume
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
        MobclickAgent.onPageStart("circleActivityFenceSetPage");
        MobclickAgent.onResume(this);
    }
    
    /**
     * onSaveInstanceState
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }
    /**
     * 隐藏进度条
     */
    private void hideProgress() {
        // Called from both search callbacks; it hides the top progress container only if it is
        // visible.
        if (progressContainerTop.getVisibility() == View.VISIBLE) {
            progressContainerTop.setVisibility(View.GONE);
        }

    }
    /**
     * 从数据库刷新成员的进出提醒列表
     */
    void showExitDialog(String waypointIdInner) {
        // Reads every member of circleId from the local table, moves the current user to the
        // front, and builds one row per member.
        CircleMemberDao circleMemberDao =
            InstanceFactory.createInstance(CircleMemberDao.class);
        List memberVos = circleMemberDao.findByCircle(circleId);
        moveSelfToFront(memberVos);//最前
        int size = memberVos.size();
        // With no members, the old rows are kept and the adapter is not refreshed.
        if (size > 0) {
            if (notificationItems != null) {
                notificationItems.clear();
            }
            CircleMemberVo mCircleMemberVO = null;
            String memberId = null;
            for (int i = 0; i < size; i++) {
                mCircleMemberVO = (CircleMemberVo) memberVos.get(i);
                memberId =
                    ((CircleMemberVo) memberVos.get(i)).getMember_id();
                CircleMemberRemind circleMemberRemind =
                    new CircleMemberRemind();
                circleMemberRemind.setmCircleMemberVO(mCircleMemberVO);

                WayPointReminderDao wayPointReminderDao =
                    InstanceFactory
                        .createInstance(WayPointReminderDao.class);
                List wayPointReminderVos =
                    wayPointReminderDao.findReminders(circleId,
                        waypointIdInner, memberId);
                // A member without a stored reminder defaults to NO for both arrival and
                // departure. If several rows exist, only the first is used.
                if (wayPointReminderVos.size() == 0) {
                    circleMemberRemind
                        .setRemind_when_inside("NO");
                    circleMemberRemind
                        .setRemind_when_outside("NO");
                } else {
                    circleMemberRemind
                        .setRemind_when_inside(((WayPointReminderVo) wayPointReminderVos
                            .get(0)).getRemind_when_inside());
                    circleMemberRemind
                        .setRemind_when_outside(((WayPointReminderVo) wayPointReminderVos
                            .get(0)).getRemind_when_outside());
                }
                notificationItems.add(circleMemberRemind);
            }
            notificationAdapter.setItems(notificationItems);
            notificationAdapter.notifyDataSetChanged();
        }
    }
    /**
     * 提交[到达时/离开时]提醒设置
     */
    private void submitNotificationRules(String waypointIdInner,ResultCallback action) {
        // REQUEST
        SetWaypointScopeReminderReq setWaypointScopeReminderReq =
            new SetWaypointScopeReminderReq();
        setWaypointScopeReminderReq.user_id =
            setWaypointScopeReminderReq.getUserId(this);
        setWaypointScopeReminderReq.token =
            setWaypointScopeReminderReq.getToken(this);
        setWaypointScopeReminderReq.setCircle_id(circleId);
        setWaypointScopeReminderReq.setWaypoint_id(waypointIdInner);

        // One rule per list row, in list order, so the server receives a setting for every member
        // shown, including NO/NO entries.
        ScopeReminderRule[] rules =
            new ScopeReminderRule[notificationItems.size()];
        int index = 0;
        Iterator iterator = notificationItems.iterator();
        while (iterator.hasNext()) {
            CircleMemberRemind remindItem =
                (CircleMemberRemind) iterator.next();
            ScopeReminderRule scopeReminderRule = new ScopeReminderRule();
            scopeReminderRule.setMember_id(remindItem.getmCircleMemberVO()
                    .getMember_id());
            scopeReminderRule.setRemind_when_inside(remindItem
                    .getRemind_when_inside());
            scopeReminderRule.setRemind_when_outside(remindItem
                .getRemind_when_outside());
            rules[index] = scopeReminderRule;
            index++;
        }
        setWaypointScopeReminderReq.rules = rules;
        // 显示进度框
        CircleProgressDialog progressDialog =
            new CircleProgressDialog(this).setProgressLayout(R.drawable.refresh_normal);
        if (this != null && !isFinishing()) {
            progressDialog.show();
        }
        // volley
        JsonObjectRequest jsonObjectRequest =
            new JsonObjectRequest(setWaypointScopeReminderReq.getUrl(),
                setWaypointScopeReminderReq.toJson(),
                new ReminderSaveListener(this,
                    progressDialog,
                    waypointIdInner,action), new CircleErrorListener(this,
                    progressDialog));

        // ReminderSaveListener receives the dialog, the waypoint id and the caller's callback, and
        // CircleErrorListener handles failures.
        requestQueue.add(jsonObjectRequest);
    }
    /**
     * 从服务器加载提醒设置
     * @param waypointIdInner
     * @param showToast
     * @param isCreator
     */
    void fetchWaypointDetail(final String waypointIdInner,
    		final boolean showToast,final boolean isCreator) {
        // Requests the reminder rules of one waypoint in this circle. The response goes to
        // LoadReminderListener together with the waypoint id and the showToast flag.
        GetWaypointScopeReminderReq getWaypointScopeReminderReq =
            new GetWaypointScopeReminderReq();
        getWaypointScopeReminderReq.user_id =
            getWaypointScopeReminderReq.getUserId(this);
        getWaypointScopeReminderReq.token =
            getWaypointScopeReminderReq.getToken(this);
        getWaypointScopeReminderReq.setWaypoint_id(waypointIdInner);
        getWaypointScopeReminderReq.setCircle_id(circleId);

        getWaypointScopeReminderReq.getUserId(this.getApplicationContext());
        getWaypointScopeReminderReq.getToken(this.getApplicationContext());
        // 显示进度框
        CircleProgressDialog progressDialog =
            new CircleProgressDialog(this).setProgressLayout(R.drawable.refresh_normal);
        if (this != null && !isFinishing()) {
        	progressDialog.show();
        }
        // volley
        JsonObjectRequest jsonObjectRequest =
            new JsonObjectRequest(getWaypointScopeReminderReq.getUrl(),
                getWaypointScopeReminderReq.toJson(),
                new LoadReminderListener(this,
                    progressDialog, waypointIdInner, showToast), new LoadReminderErrorListener(
                    this, progressDialog));

        requestQueue.add(jsonObjectRequest);
    }
    /**
     * 保存提醒规则后刷新提醒列表
     */
    void saveAndReloadReminders(String waypointIdInner, List rules) {
        // The rules are written to the local table first, so the rebuilt list reads the new
        // values; the reverse order would show stale settings.
        saveReminderRules(waypointIdInner, rules);
        showExitDialog(waypointIdInner);
    }
    /**
     * 将提醒规则写入本地库
     */
    private void saveReminderRules(String waypointIdInner, List rules) {
        // The cast is unchecked, so every element must be a ScopeReminderRule. Each one becomes a
        // row stamped with this circle, this user and the waypoint id.
        for (ScopeReminderRule rule : (List<ScopeReminderRule>) rules) {
            WayPointReminderVo reminderVo = new WayPointReminderVo();
            reminderVo.setCircle_id(circleId);
            reminderVo.setMember_id(rule.getMember_id());
            reminderVo.setRemind_when_inside(rule.getRemind_when_inside());
            reminderVo.setRemind_when_outside(rule.getRemind_when_outside());
            reminderVo.setUser_id(userId);
            reminderVo.setWaypoint_id(waypointIdInner);
            DbService.saveWayPointReminder(reminderVo);
        }
    }
    /**
     * 切换到围栏编辑界面
     */
    void enterEditMode(WayPointListVo wayPointListVo) {
        // Turns the reminder view into the editor. It shows the name field filled with the stored
        // name, brings back the location controls, re-enables gestures and camera events, unlocks,
        // and switches the left icon to cancel.
        titleText.setText(R.string.coordinate_circle_title_text);
        inOutNotificationContainer.setVisibility(View.GONE);
        editContainer.setVisibility(View.VISIBLE);
        nameEditText.setVisibility(View.VISIBLE);
        nameEditText.setText(wayPointListVo.getName());
        rightText.setText(R.string.coordinate_circle_confirm);
        locationButton.setVisibility(View.VISIBLE);
        locationSelectContainer.setVisibility(View.VISIBLE);
        aMap.setOnCameraChangeListener(this);
        aMap.getUiSettings().setAllGesturesEnabled(true);
        locked = false;
        leftButton.setBackgroundResource(R.drawable.cancel_press_selector);
        followCamera = true;
        // The centre is re-read from the local table by id. The camera then animates to it at zoom
        // 15, and MapCameraCallback handles the end of the move.
        selectedLatLng = getWaypointLatLng(wayPointListVo.getWaypoint_id());
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(selectedLatLng, 15.0f),
            animationDuration, new MapCameraCallback(this));
    }
    /**
     * 移除旧的Marker并在指定位置重新添加
     */
    void recreateMarker(LatLng desLatLng) {
        // Unlike showMarker, this drops any existing marker and adds a new one placed by
        // coordinates rather than by screen pixels.
        if (centerMarker != null) {
            centerMarker.remove();
        }
        BitmapDescriptor bitmapDescriptor =
            BitmapDescriptorFactory.fromResource(R.drawable.coordinate_circle_marker);
        MarkerOptions markeroptions =
            new MarkerOptions().anchor(0.5f, 1.0f).position(desLatLng).icon(bitmapDescriptor)
                .draggable(true);
        centerMarker = aMap.addMarker(markeroptions);
    }
    /**
     * 进入编辑模式的镜头移动结束：在围栏中心显示标记并按当前半径重绘外圆
     */
    final void onCameraMoveFinished(LatLng desLatLng) {
        // The marker and the circle share the same centre, and the circle uses the current radius.
        showMarker(desLatLng);
        updateCircle(desLatLng, radius, followCamera);
    }
    /**
     * Moves the first member whose id equals the current user's id to index 0, so [A, me, B]
     * becomes [me, A, B]. The list must be modifiable, and it is left unchanged if the user is
     * absent.
     */
    private void moveSelfToFront(List memberVos) {
        boolean hasSelf = false;
        String selfId = AppUtils.getInstance().getUserId(this);
        CircleMemberVo selfMember = null;
        for (Object object : memberVos) {
            CircleMemberVo memberVo = (CircleMemberVo) object;
            if (selfId.equals(memberVo.getMember_id())) {
                selfMember = memberVo;
                hasSelf = true;
                break;
            }
        }
        if (hasSelf && memberVos.remove(selfMember)) {//保证自己在前端
            memberVos.add(0, selfMember);
        } 
    }
	/**
     * 编辑模式下从数据库获取waypoint的坐标，否则返回(0, 0)
     * @return
     */
    private LatLng getWaypointLatLng(String wayPointIdInner){
    	// Falls back to (0, 0) when the id is null or the screen is not editing.
    	double latitude=0,longitude=0;
    	if (wayPointIdInner != null && isEditingWaypoint()) {

            WayPointListDao wayPointListDao =
                InstanceFactory.createInstance(WayPointListDao.class);

            WayPointListVo wayPointListVo =
                wayPointListDao.findByIdAndType(
                		wayPointIdInner,"SCOPE");

            latitude = wayPointListVo.getLatitude();
            longitude = wayPointListVo.getLongitude();
        }
    	return new LatLng(latitude,longitude);
    }
    	/**
         * 是否为当前waypoint的创建者
         * @return
         */
        private boolean isCreator(){
        	// False in create mode or when no local record exists. Otherwise it compares the
        	// preference user id with the record's creator id.
        	boolean isCreator = false;
        	if(isEditingWaypoint()){
        		 WayPointListDao wayPointListDao =
                         InstanceFactory.createInstance(WayPointListDao.class);

                     WayPointListVo wayPointListVo =
                         wayPointListDao.findByIdAndType(
                        		 waypointId,"SCOPE");
                     
                     if(wayPointListVo != null){
                     	isCreator = userId.equals(wayPointListVo.getCreator_id());
                     }
        	}
        	return isCreator;
        }
        /**
         * 名字是否有效
         * @return
         */
        private boolean validateName(){
        	// An empty name fails the first check and passes the length check, so one toast
        	// appears. A name longer than 10 characters fails the second check: 11 characters is
        	// rejected, 10 passes.
        	boolean valid = true;
        	if ("".equals(nameEditText.getText().toString()) ||
        		nameEditText.getText().length() == 0 ) {
        		ToastUtils
        		.showToast(getApplicationContext(),getString(
        				R.string.coordinate_circle_name_not_set_toast) , "s");
        		// 名字未填
        		valid = false;
        	}
        	if (nameEditText.getText() != null && nameEditText.getText().length()> 10) {
        		ToastUtils.showToast(getApplicationContext(),getString(
        				R.string.coordinate_circle_name_too_long) , "s");
        		// 名字过长
        		valid = false;
        	}
        	return valid;
        }
        
        /**
    	 * 当前屏幕是否是围栏编辑模式
    	 * @return
    	 */
    	final boolean isEditingWaypoint(){
    		// iconState comes from the intent extra; 7 means editing, and the default 6 means
    		// creating.
    		return iconState == 7;
    	}
    	
    	/**
    	 * @return the minRadius
    	 */
    	private int getMinRadius() {
    		// Serves as the starting radius before an edited waypoint's stored radius is read.
    		return MapScaleLevels.scaleDistances[0];
    	}
	}
