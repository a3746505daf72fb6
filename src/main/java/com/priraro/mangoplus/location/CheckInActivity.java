/*
 * onCreate copies the check-in data from the extras into fields and sets up the map. Once the map
 * has loaded, onMapLoaded moves the camera and hands the position to CheckInMapCallback. The send
 * button (right_text) builds a CheckInReq from those same fields and posts it through the Volley
 * queue, with success and error listeners that share one progress dialog. onCreate, onResume,
 * onPause, onSaveInstanceState and onDestroy are forwarded to the MapView, the later ones behind a
 * null check.
 */
package com.priraro.mangoplus.location;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.priraro.mangoplus.BaseActivity;
import com.priraro.mangoplus.R;
import com.priraro.mangoplus.beans.http.needlogin.CheckInReq;
import com.priraro.mangoplus.commview.CircleProgressDialog;

import org.bugaxx.util.DatetimeUtil;
import org.bugaxx.volley.RequestQueue;
import org.bugaxx.volley.toolbox.JsonObjectRequest;
import org.bugaxx.volley.toolbox.Volley;

/**
 * 签到：在地图上显示自己的位置，点击发送后把位置告诉圈中成员。The position, address and circle
 * come from the launching Intent (MainFramesActivity's check-in button).
 */
public class CheckInActivity extends BaseActivity implements View.OnClickListener, AMap.OnMapLoadedListener {
    /**
     * The MapView widget, while mapView holds its AMap; onDestroy sets it to null after calling
     * its own onDestroy.
     */
    private MapView map;
    /**
     * The map itself; CheckInMapCallback locks its gestures once the camera is on the position.
     */
    AMap mapView;
    /**
     * Built from the latitude and longitude extras; Bundle.getDouble returns 0.0 for a missing
     * key, so absent extras put the position at 0,0.
     */
    private LatLng latLng;
    private String circleId;
    private String circleName;
    private String nickName;
    private String address;
    private String updateTime;
    private double height;
    private RequestQueue requestQueue;

    /**
     * 添加我的位置标记, with the bottom centre of the pin on the position.
     */
    final void addMyLocationMaker(LatLng latLng) {
        mapView.addMarker(new MarkerOptions().anchor(0.5f, 1.0f).position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin)));
    }

    private void sendCheckIn() {
        CheckInReq req = new CheckInReq();
        // User id and token come from the request's own helpers; only the circle, name and
        // position data come from the Intent.
        req.user_id = req.getUserId(this);
        req.token = req.getToken(this);
        req.circle_id = circleId;
        req.circle_name = circleName;
        req.nick_name = nickName;
        req.pos = address;
        req.latitude = latLng.latitude;
        req.longitude = latLng.longitude;
        req.height = height;
        // update_time arrives as a string extra and is converted with DatetimeUtil.parse only
        // here, when the request is built.
        req.update_time = DatetimeUtil.parse(updateTime);

        // Shown before queueing; this class never dismisses it and only passes the same instance
        // to both listeners.
        CircleProgressDialog dialog = new CircleProgressDialog(this).setProgressLayout(R.drawable.refresh_normal);
        dialog.show();
        JsonObjectRequest request = new JsonObjectRequest(req.getUrlPath(), req.toJson(),
                new CheckInSuccessListener(this, dialog), new CheckInErrorListener(this, dialog));
        requestQueue.add(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.right_text:
                sendCheckIn();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestQueue = Volley.newRequestQueue(this);
        Bundle extras = getIntent().getExtras();
        circleId = extras.getString("circle_id");
        circleName = extras.getString("circle_name");
        nickName = extras.getString("nick_name");
        latLng = new LatLng(extras.getDouble("latitude"), extras.getDouble("longitude"));
        height = extras.getDouble("height");
        address = extras.getString("address");
        updateTime = extras.getString("update_time");

        setContentView(R.layout.check_in);
        findViewById(R.id.left).setOnClickListener(this);
        findViewById(R.id.right_text).setOnClickListener(this);
        ((TextView) findViewById(R.id.check_in_address)).setText(address);
        map = (MapView) findViewById(R.id.map);
        // MapView needs each lifecycle call forwarded to it.
        map.onCreate(savedInstanceState);
        mapView = map.getMap();
        mapView.getUiSettings().setZoomControlsEnabled(false);
        // onMapLoaded, and with it the camera move and the marker, waits for this callback, so
        // nothing is placed before the map is ready.
        mapView.setOnMapLoadedListener(this);
    }

    @Override
    protected void onDestroy() {
        // The queue is stopped and the map destroyed after super.onDestroy; map is nulled so the
        // guards in the other lifecycle methods skip it.
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
        }
        if (map != null) {
            map.onDestroy();
            map = null;
        }
    }

    /**
     * Centres on the position at zoom 15; the callback then adds the marker and freezes the map.
     */
    @Override
    public void onMapLoaded() {
        // The 300 is the animation length in milliseconds; the callback gets the same latLng that
        // sendCheckIn later sends.
        mapView.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f), 300, new CheckInMapCallback(this, latLng));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (map != null) {
            map.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (map != null) {
            map.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (map != null) {
            // Forwarded so the map can restore its state from the Bundle later passed to
            // map.onCreate.
            map.onSaveInstanceState(outState);
        }
    }
}
