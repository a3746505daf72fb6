/*
 * Shows a circle's meeting-point waypoints of type "VENUE" on an AMap map, with a list panel that
 * can be shown or hidden. onCreate resolves the circle id, loads the ALIVE venues from
 * WayPointListDao newest-first into the venues list that the adapter shares, and queues a Volley
 * request for venues updated after the newest stored update_time. It then builds the map and shows
 * the latest venue. showVenue is the one method that adds markers: it clears the map, drops a
 * single pin carrying the venue object, and getInfoWindow renders that object. Local broadcasts
 * and the result from GatherActivity add or remove list entries; when the list empties, a
 * synthetic venue with waypoint id "0", built from the stored current position, takes its place.
 */
package com.priraro.mangoplus.mainframe.startgather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.priraro.mangoplus.BaseActivity;
import com.priraro.mangoplus.R;
import com.priraro.mangoplus.app.KidWatchApplication;
import com.priraro.mangoplus.beans.http.needlogin.DeleteWaypointReq;
import com.priraro.mangoplus.beans.http.needlogin.GetAllWayPointsReq;
import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.db.dao.CircleDao;
import com.priraro.mangoplus.db.dao.DaoFactory;
import com.priraro.mangoplus.db.dao.UserDao;
import com.priraro.mangoplus.db.dao.WayPointListDao;
import com.priraro.mangoplus.db.dbmodel.WayPointListVo;
import com.priraro.mangoplus.ui.CircleDialog;
import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.PreferenceHelper;
import com.priraro.mangoplus.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bugaxx.util.DatetimeUtil;
import org.bugaxx.util.StringTools;
import org.bugaxx.volley.RequestQueue;
import org.bugaxx.volley.toolbox.JsonObjectRequest;
import org.bugaxx.volley.toolbox.Volley;

public class AllGatherActivity extends
		BaseActivity
		implements View.OnClickListener, AMap.InfoWindowAdapter,
		AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener,
		AMap.OnMapClickListener, AMap.OnCameraChangeListener, AMap.CancelableCallback,
		AMap.OnMapLoadedListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	private final String logTag = "AllGatherActivity";

	private MapView mapView;
	private AMap map;
	/**
	 * Two values for listState; toggleVenueList switches between them and shows or hides
	 * listLayout to match.
	 */
	private final int stateCollapsed = 0;
	private final int stateExpanded = 1;
	WayPointListAdapter venueAdapter;
	/**
	 * The adapter holds this list by reference, so loadVenues must reassign it before the adapter
	 * is built. Every later change mutates it in place and then calls notifyDataSetChanged.
	 */
	List<WayPointListVo> venues = new ArrayList<WayPointListVo>();
	private int listState = stateCollapsed;
	private Button showButton;
	private FrameLayout listLayout;
	/**
	 * Map scale: the inverse of the metres spanned by one degree of latitude at the camera target.
	 * For example, about 111000 m gives roughly 9.0e-6.
	 */
	private double mapScale;
	private final int radius = 400;
	private String circleId;
	private Marker venueMarker;
	RequestQueue requestQueue;
	private String token;
	private String userId;
	CircleProgressDialog loadingDialog;
	LinearLayout emptyView;
	ListView venueListView;
    private ImageView backButton;
    private TextView titleText;
    private TextView addText;

    /**
     * Synthetic venue with waypoint id "0", rebuilt from the stored position by useCurrentLocation
     * whenever no real venue is available.
     */
    WayPointListVo currentLocation;

	private void initMap(Bundle savedInstanceState) {
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		map = mapView.getMap();
		map.getUiSettings().setZoomControlsEnabled(false);
		map.setOnMarkerClickListener(this);
		map.setOnInfoWindowClickListener(this);
		map.setInfoWindowAdapter(this);
		map.setOnMapLoadedListener(this);
		map.setOnMapClickListener(this);
		map.setOnCameraChangeListener(this);
		map.getUiSettings().setLogoPosition(2);
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	/**
	 * The whole info window is built here, so getInfoContents returning null leaves the layout to
	 * this method. It reads the venue that showVenue attached to the marker with setObject.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		WayPointListVo venue = (WayPointListVo) marker
				.getObject();
		View markerView = getLayoutInflater().inflate(
				R.layout.mark_venue, null);
		TextView venueName = (TextView) markerView
				.findViewById(R.id.mark_theme_name);
		TextView venueAddress = (TextView) markerView
				.findViewById(R.id.mark_address);
		TextView venueDistance = (TextView) markerView
				.findViewById(R.id.mark_distance);
		TextView venueExpireTime = (TextView) markerView.findViewById(R.id.mark_expire_time);
		// Waypoint id "0" marks the synthetic current-location venue, which has no name, distance
		// or expiry. It gets fixed placeholder texts padded with spaces. The id must not be null
		// here, or equals throws.
		if(venue.getWaypoint_id().equals("0")){
			venueName.setText("\u5f53\u524d\u4f4d\u7f6e:     ");
			venueAddress.setText((venue.getAddress() == null ? "" : venue.getAddress()) + "     ");
			venueDistance.setText("\u6682\u65e0\u96c6\u5408      ");
			venueExpireTime.setText("                           ");
		}else {
			venueName.setText(venue.getName());
			venueAddress.setText(venue.getAddress());
			String lat = PreferenceHelper.getInstance().getStringOrEmpty
					(
							AllGatherActivity.this, "current_lat"
					);
			String lon = PreferenceHelper.getInstance().getStringOrEmpty
					(
							AllGatherActivity.this, "current_lon"
					);
			// Both coordinates come from the stored "current_lat"/"current_lon" strings, passing 0
			// as the second argument to getDouble.
			double currLat = StringTools.getDouble(lat, 0);
			double currLon = StringTools.getDouble(lon, 0);
			LatLng currentLocation = new LatLng(currLat, currLon);
			// The straight-line distance is truncated to whole metres by the int cast. For
			// example, 1234.9 m becomes 1234 before AppUtils formats it.
			int distance = (int) AMapUtils.calculateLineDistance(
					new LatLng(venue.getLatitude(), venue.getLongitude()),
					currentLocation);
			venueDistance.setText(AppUtils.getInstance().formatDistance
					(
							this, distance
					));
			// The expiry format depends on the date. If it falls on today, only HH:mm is shown. If
			// it falls in the current year, MM/dd HH:mm is shown. Otherwise the full yyyy/MM/dd
			// HH:mm is shown. Each is followed by the same suffix. An expire_time that does not
			// parse leaves the field empty.
			if(DatetimeUtil.parse(venue.getExpire_time()) != null){
				if(DatetimeUtil.today().equals(DatetimeUtil.parse(venue.getExpire_time()).retainDay())){
					venueExpireTime.setText("\u4eca\u5929"+DatetimeUtil.parse(venue.getExpire_time()).toString("HH:mm") + "\u524d");
				}else {
					if(DatetimeUtil.today().retainYear().equals(DatetimeUtil.parse(venue.getExpire_time()).retainYear())) {
						venueExpireTime.setText(DatetimeUtil.parse(venue.getExpire_time()).toString("MM/dd HH:mm") + "\u524d");
					}else {
						venueExpireTime.setText(DatetimeUtil.parse(venue.getExpire_time()).toString("yyyy/MM/dd HH:mm") + "\u524d");
					}
				}
			}else {
				venueExpireTime.setText("");
			}

		}

		return markerView;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 10 is the one onClick uses to start GatherActivity.
		case 10:
			if (resultCode == RESULT_OK) {
				String wayPointId = data.getStringExtra("waypoint_id");
				// The newest ALIVE venue is prepended even when no waypoint_id came back. Only
				// centring the map on a specific venue depends on the id.
				addLatestVenue();
				if (wayPointId == null)
					return;
				WayPointListVo venue = ((WayPointListDao) DaoFactory.getDao(WayPointListDao.class))
						.findByWayPointAndType(wayPointId, "VENUE");
				if (venue != null) {
					showVenue(venue);
				}
			}
			break;
		default:
			break;
		}
	}

	public void onCameraChange(CameraPosition cameraPosition) {
		// do nothing
	}

	/**
	 * Each finished camera move recomputes mapScale for the new target latitude.
	 */
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		updateMapScale();
	}

	public void onCancel() {
		// do nothing
	}

	@Override
	public void onClick(View v) {
		Intent intent;
        String creatorId;
		switch (v.getId()) {
		// The add button opens GatherActivity. It passes the circle id, the circle creator's id
		// and nickname looked up through the DAOs, the stored current position and flag 0. The
		// result returns to onActivityResult under code 10.
		case R.id.right:
			intent = new Intent(this, GatherActivity.class);
			intent.putExtra("circle_id", circleId);
			String curCircleId = AppUtils.getInstance().getCurrentCircleId(getApplicationContext());
			creatorId = ((CircleDao) DaoFactory.getDao(CircleDao.class)).findById(circleId).getCreator();
			intent.putExtra("creatorName",
					((UserDao) DaoFactory.getDao(UserDao.class)).findByUserId(creatorId).getNick_name());
			intent.putExtra("creatorId", creatorId);
			String lat = PreferenceHelper.getInstance().getStringOrEmpty(
					this, "current_lat");
			String lon = PreferenceHelper.getInstance().getStringOrEmpty(
					this, "current_lon");
			double currLat = StringTools.getDouble(lat, 0);
			double currLon = StringTools.getDouble(lon, 0);
			intent.putExtra("lat", currLat);
			intent.putExtra("lon", currLon);
			intent.putExtra("flag", 0);
			startActivityForResult(intent, 10);
			break;
		case R.id.btn_show:
			// The list is toggled first, then the map recentres on the newest stored venue, or on
			// the current position if none exist.
			toggleVenueList();
			showLatestVenue();
			MobclickAgent.onEvent(this, "venueListShow");
			break;
            case R.id.back:
                finish();
                break;
		default:
			break;
		}
	}

    /**
     * Removes the venue whose waypoint_id matches from the shared list. The loop does not stop at
     * the first match, so if several match, the last one is removed and only that one. Unknown or
     * empty ids leave everything unchanged. After removal the map moves to the first remaining
     * entry (the newest), or to the synthetic current location when the list is empty.
     */
    private void showExitDialog(String waypoint_id) {
        if (!TextUtils.isEmpty(waypoint_id)) {
            WayPointListVo chosenVenue = null;
            for (WayPointListVo venue : venues) {
                if (waypoint_id.equals(venue.getWaypoint_id())) {
                    chosenVenue = venue;
                }
            }
            if (null == chosenVenue) {
                return;
            }
            venues.remove(chosenVenue);
            venueAdapter.notifyDataSetChanged();
            if (venues.size() == 0) {
                venueListView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                useCurrentLocation();
                showVenue(currentLocation);
            } else {
                venueListView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                showVenue(venues.get(0));
            }
        }
    }

    /**
     * Takes the last ALIVE row from the DAO as the newest venue and puts it at index 0. This keeps
     * the newest-first order that loadVenues produces by reversing the DAO result.
     */
    final void addLatestVenue() {
        List<WayPointListVo> savedVenues = ((WayPointListDao) DaoFactory.getDao(WayPointListDao.class))
                .findByCircleTypeAndStatus(circleId, "VENUE", "ALIVE");
        venueListView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        venues.add(0, savedVenues.get(savedVenues.size() - 1));
        venueAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the synthetic "0" venue from the stored coordinates and address, keeps it in
     * currentLocation and puts it on the map. Callers that also call showVenue(currentLocation)
     * redraw the same pin.
     */
    final WayPointListVo useCurrentLocation() {
        String lat = PreferenceHelper.getInstance().getStringOrEmpty
                (
                        AllGatherActivity.this, "current_lat"
                );
        String lon = PreferenceHelper.getInstance().getStringOrEmpty
                (
                        AllGatherActivity.this, "current_lon"
                );
        double latitude = StringTools.getDouble(lat, 0);
        double longitude = StringTools.getDouble(lon, 0);
        String locationDesc = PreferenceHelper.getInstance()
                .getString2(this, "current_address", null);
        currentLocation = new WayPointListVo();
        currentLocation.setWaypoint_id("0");
        currentLocation.setLatitude(latitude);
        currentLocation.setLongitude(longitude);
        currentLocation.setAddress(locationDesc);
        showVenue(currentLocation);
        return  currentLocation;
    }

    /**
     * Unlike loadVenues, this lookup does not filter by ALIVE status. The last row is treated as
     * the newest.
     */
    private void showLatestVenue() {
        List<WayPointListVo> savedVenues = ((WayPointListDao) DaoFactory.getDao(WayPointListDao.class))
                .findByCircleAndType(circleId, "VENUE");
        if (savedVenues.size() > 0)
            showVenue(savedVenues.get(savedVenues.size() - 1));
        else {
            useCurrentLocation();
        }
    }

    /**
     * map.clear removes any earlier pin, so at most one venue marker exists at a time. The anchor
     * puts the pin's bottom edge, 30% from its left side, on the coordinate.
     */
    void showVenue(WayPointListVo venue) {
        map.clear();
        LatLng latLng = new LatLng(venue.getLatitude(), venue.getLongitude());
        MarkerOptions options = new MarkerOptions();
        venueMarker = map.addMarker(options);
        venueMarker.setAnchor(0.30f, 1.0f);
        venueMarker.setIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.pin));
        venueMarker.setTitle("venue");
        venueMarker.setPosition(latLng);
        // Pans to the venue over 1000 ms, keeping the current zoom. AllGatherMapCallback receives
        // the finish or cancel.
        map.animateCamera(CameraUpdateFactory.changeLatLng(latLng), 1000,
                new AllGatherMapCallback(AllGatherActivity.this));
        // The object must be set before showInfoWindow, because getInfoWindow casts
        // marker.getObject() to read the venue.
        venueMarker.setObject(venue);
        venueMarker.showInfoWindow();

    }

    /**
     * Reverses the DAO order so the newest venue is at index 0, matching where addLatestVenue
     * inserts and where showExitDialog looks.
     */
    private void loadVenues() {
        List<WayPointListVo> savedVenues = ((WayPointListDao) DaoFactory.getDao(WayPointListDao.class))
                .findByCircleTypeAndStatus(circleId, "VENUE", "ALIVE");
        Collections.reverse(savedVenues);
        venues = savedVenues;
    }

    /**
     * Asks the server only for changes since the update_time of the last stored VENUE row.
     * update_time stays null when nothing is stored yet. Responses and errors go to the listener
     * objects, which receive this activity.
     */
    private void fetchVenues() {
        GetAllWayPointsReq request = new GetAllWayPointsReq();
        List<WayPointListVo> allVenues = ((WayPointListDao) DaoFactory.getDao(WayPointListDao.class))
                .findByCircleAndType(circleId, "VENUE");
        String latestTime = null;
        //get the latest gather time
        if ( null != allVenues && allVenues.size() != 0 ){
            latestTime = allVenues.get(allVenues.size() - 1).getUpdate_time();
        }
        request.user_id = userId;
        request.token = token;
        request.circle_id = circleId;
        request.update_time = latestTime;

        // The dialog is dismissed right after the request is queued. The request itself runs
        // asynchronously on requestQueue.
        loadingDialog = new CircleProgressDialog(this).setProgressLayout(R.drawable.refresh_normal);
        loadingDialog.show();
        WayPointListResponseListener listener = new WayPointListResponseListener(this);
        JsonObjectRequest allWayPointsReq = new JsonObjectRequest(request.getUrlPath(),
                request.toJson(), listener, new GatherListErrorListener(this));
        // add this request into requestQueue
        requestQueue.add(allWayPointsReq);
        loadingDialog.dismiss();
    }

    /**
     * Expanding shows either the list or the empty view, depending on whether venues holds
     * entries. Collapsing with no venues also clears the map, removing the current-location pin.
     */
    private void toggleVenueList() {
        if (listState == stateCollapsed) {
            showButton.setBackgroundResource(R.drawable.down_default);
            listState = stateExpanded;
            listLayout.setVisibility(View.VISIBLE);
            if (venues.size() == 0) {
                venueListView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                venueListView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }

        } else if (listState == stateExpanded) {
            showButton.setBackgroundResource(R.drawable.up_default);
            listState = stateCollapsed;
            listLayout.setVisibility(View.GONE);
            if (venues.size() == 0) {
                map.clear();
            }
        }
    }
    /**
     * Sets up the title bar: back closes the activity, and the right-hand text opens
     * GatherActivity through onClick.
     */
    private void initViews(){
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.title);
        titleText.setText(getString(R.string.gather));

        addText = (TextView) findViewById(R.id.right);
        addText.setText("\u6dfb\u52a0");
        addText.setOnClickListener(this);
    }


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_gather);
		// The queue must exist before fetchVenues adds its request below.
		requestQueue = Volley.newRequestQueue(this);
		Intent intent = getIntent();
		if (intent != null) {
			// A "circleId" extra takes precedence; otherwise the app's current circle is used.
			String id = intent.getStringExtra("circleId");
			if (id != null) {
				circleId = id;
			} else {
				circleId = AppUtils.getInstance().getCurrentCircleId(
						AllGatherActivity.this);
			}

		} else {
			circleId = AppUtils.getInstance().getCurrentCircleId(
					AllGatherActivity.this);
		}

		userId = AppUtils.getInstance().getUserId(AllGatherActivity.this);
		token = PreferenceHelper.getInstance().getStringOrEmpty(this, "token");
		listLayout = (FrameLayout) findViewById(R.id.venue_list_layout);
		emptyView = (LinearLayout) findViewById(R.id.empty_venue);
		// loadVenues replaces the venues field, so it must run before the adapter below captures
		// that list.
		loadVenues();
		fetchVenues();
		venueListView = (ListView) findViewById(R.id.venue_list);
		venueAdapter = new WayPointListAdapter(this, R.layout.venue_list_item, this.venues);
		venueListView.setAdapter(venueAdapter);
		venueListView.setOnItemClickListener(this);
		venueListView.setOnItemLongClickListener(this);
		//set titlebar style and back method

        initViews();
		initMap(savedInstanceState);
		showButton = (Button) findViewById(R.id.btn_show);
		showButton.setOnClickListener(this);
		// listState is forced to collapsed so the following toggle always expands the list on
		// start.
		listState = stateCollapsed;
		toggleVenueList();
		showLatestVenue();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.priraro.mangoplus.venueWayPointCreated");
        filter.addAction("com.priraro.mangoplus.venueWayPointLose");
        filter.addAction("com.priraro.mangoplus.venueWayPointDeleted");
        // The receiver is registered with the application's broadcast manager and unregistered in
        // onDestroy.
        KidWatchApplication.getBroadcastManager().registerReceiver(this.venueReceiver,
                filter);
	}
    /**
     * A "created" broadcast prepends the newest ALIVE venue. "Deleted" and "lose" both remove the
     * venue named by the waypoint_id extra through showExitDialog.
     */
    private BroadcastReceiver venueReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent){
            String action = intent.getAction();
            if ("com.priraro.mangoplus.venueWayPointCreated".equals(action)) {
                addLatestVenue();
            }else if ("com.priraro.mangoplus.venueWayPointDeleted".equals(action)) {
                String waypoint_id = intent.getStringExtra("waypoint_id");
                showExitDialog(waypoint_id);
            }else if ("com.priraro.mangoplus.venueWayPointLose".equals(intent.getAction())) {
                String waypoint_id = intent.getStringExtra("waypoint_id");
                showExitDialog(waypoint_id);
            }
        }
    };
	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Unregistering here stops broadcasts from reaching this activity after it is destroyed.
        // Stopping the queue halts its pending requests.
        KidWatchApplication.getBroadcastManager().unregisterReceiver(this.venueReceiver);
		mapView.onDestroy();
		if (requestQueue != null) {
			requestQueue.stop();
		}
	}

	public void onFinish() {
		// do nothing
	}

	public void onInfoWindowClick(Marker marker) {
		// do nothing
	}

	/**
	 * Shows the tapped venue and marks it as the only entry with if_choose "yes", so the adapter
	 * can highlight it.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		map.clear();
		showVenue(venues.get(position));
		for(WayPointListVo vo :venues){
			vo.setIf_choose("no");
		}
		venues.get(position).setIf_choose("yes");
		venueAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        WayPointListVo wayPointVo = venues.get(position);
        // Only the venue's creator may delete it. The delete request is prepared here but sent by
        // WayPointDeleteCallback, and only after the prompt dialog is confirmed. Anyone else gets
        // a toast.
        if (this.userId.equals(wayPointVo.getCreator_id())) {
            DeleteWaypointReq request = new DeleteWaypointReq();
            request.user_id = this.userId;
            request.token = this.token;
            request.setCircle_id(wayPointVo.getCircle_id());
            request.setWaypoint_id(wayPointVo.getWaypoint_id());
            loadingDialog = new CircleProgressDialog(this).setProgressLayout(R.drawable.refresh_normal);
            CircleDialog dialog = new CircleDialog(this, R.style.create_circle_dialog, R.layout.exit_dialog);
            dialog.showPromptDialog(new WayPointDeleteCallback(this, request, wayPointVo), "\u786e\u5b9a\u5220\u9664\u8fd9\u6761\u96c6\u5408?");
        }else{
            ToastUtils.showToast(this,"\u975e\u521b\u5efa\u8005\u65e0\u6cd5\u5220\u9664\u8be5\u96c6\u5408","s");
        }

		// Returning false means the long press is not reported as consumed.
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key toggles the list. The event still goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			toggleVenueList();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// hide the info window
		if (venueMarker != null) {
			// Tapping the map hides the venue's info window but keeps the marker.
			venueMarker.hideInfoWindow();
		}
	}

	public void onMapLoaded() {
		updateMapScale();
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// do nothing
		return false;
	}

	/**
	 * Measures the distance in metres from the camera target to a point one degree further north
	 * and stores its inverse in mapScale.
	 */
	private void updateMapScale() {
		CameraPosition pos = map.getCameraPosition();
		LatLng centerPoint = pos.target;
		LatLng assistPoint = new LatLng(centerPoint.latitude + 1,
				centerPoint.longitude);
		double distance = AMapUtils.calculateLineDistance(centerPoint,
				assistPoint);
		mapScale = 1 / distance;
	}

}
