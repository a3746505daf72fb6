/*
 * Lets the user compose a gathering (a theme, a time and a map venue) and submits it to the server
 * as a VENUE waypoint of the circle named in the intent. onCreate reads the circle, creator and
 * starting coordinates, then wires the rows. Tapping the address row opens
 * GatherSetAddressActivity with request code 2000, and onActivityResult copies the chosen place
 * into fields that submitGather later sends. submitGather checks each input in turn and only then
 * enqueues one Volley request on the activity's own queue, which onDestroy stops. setOvertimeAlarm
 * schedules a broadcast for when a gathering expires.
 */
package com.priraro.mangoplus.mainframe.startgather;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.priraro.mangoplus.BaseActivity;
import com.priraro.mangoplus.R;
import com.priraro.mangoplus.beans.http.needlogin.SaveWaypointReq;
import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.ui.CircleDialog;
import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.PreferenceHelper;
import com.priraro.mangoplus.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

import org.bugaxx.util.DatetimeUtil;
import org.bugaxx.util.JsonObjectUtil;
import org.bugaxx.volley.RequestQueue;
import org.bugaxx.volley.toolbox.JsonObjectRequest;
import org.bugaxx.volley.toolbox.Volley;

public class GatherActivity extends BaseActivity implements OnClickListener {
	
	/**
	 * Owned by this activity: created in onCreate and stopped in onDestroy, so queued save
	 * requests are no longer dispatched once the screen is gone.
	 */
	private RequestQueue requestQueue;
	/**
	 * Set by showTimePicker to the moment the picker opens, e.g. hour 9 and minute 5 give "09:05".
	 */
	String selectedTime;
	String selectedDate;
	private EditText themeText;
	
	private String address;								// address
	private String circleId;							// circle id
	private String creatorId;							// creator id
	private String creatorName;							// creator name
	private String description;							// description
	
	/**
	 * Start at the intent's lat/lon (0.0 when absent) and are replaced by the coordinates picked
	 * in GatherSetAddressActivity; they are also passed back to the picker as its starting point.
	 */
	private double latitude;
	private double longitude;
	
	/**
	 * submitGather parses this text with parseMinuteToMillis and treats the gather_time label as
	 * no time chosen.
	 */
	TextView timeText;
	private TextView addressText;

	int flag;

	/**
	 * Opens the date-time dialog seeded with the current moment; Calendar.MONTH is zero-based,
	 * hence month + 1, so January gives "01". GatherTimePickerListener receives this activity and
	 * that same Calendar.
	 */
	private void showTimePicker() {
		Calendar newTime = Calendar.getInstance();
		int year = newTime.get(Calendar.YEAR);
		int month = newTime.get(Calendar.MONTH);
		int day = newTime.get(Calendar.DAY_OF_MONTH);
		int hour = newTime.get(Calendar.HOUR_OF_DAY);
		int minute = newTime.get(Calendar.MINUTE);
		selectedDate = String.format("%04d-%02d-%02d", year, month + 1, day);
		selectedTime = String.format("%02d:%02d", hour, minute);
		CircleDialog timePicker = new CircleDialog(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar,
			R.layout.time_picker);
		timePicker.showDateTimePicker(new GatherTimePickerListener(this, newTime));
	}

	/**
	 * Validates the theme, then the time, then the address, and stops at the first gap with a
	 * toast, so one tap shows at most one message and nothing is sent until all three pass. Only
	 * then is the progress dialog shown.
	 */
	private void submitGather() {
		String themeName = themeText.getText().toString().trim();
		if (TextUtils.isEmpty(themeName)) {
			ToastUtils.showToast(this, this.getString(R.string.gather_theme_not_set), "s");
			return;
		}

		String text = timeText.getText().toString();
		// The row still showing the gather_time label means no time was chosen.
		if (TextUtils.isEmpty(text) || this.getString(R.string.gather_time).equals(text)) {
			ToastUtils.showToast(this, this.getString(R.string.gather_time_not_set), "s");
			return;
		}
		
		long longTime = AppUtils.getInstance().parseMinuteToMillis(text);
		Calendar currentDate = Calendar.getInstance();
		long currentTime = currentDate.getTimeInMillis();
		
		// A parse result of 0 is rejected along with any time not after now; e.g. a time one
		// minute in the past gives longTime below currentTime and stops here.
		if (longTime ==  0 || longTime <= currentTime) {
			ToastUtils.showToast(this, this.getString(R.string.gather_time_overtime), "s");
			return;
		}
		
		
		String addressLabel = addressText.getText().toString().trim();
		// Text equal to this label counts as no address chosen; onActivityResult replaces it with
		// the picked place's title.
		if (TextUtils.isEmpty(addressLabel) || "集合地点".equals(addressLabel)) {
			ToastUtils.showToast(this, this.getString(R.string.gather_address_not_set), "s");
			return;
		}

		CircleProgressDialog dialog = new CircleProgressDialog(this).setProgressLayout(R.drawable.refresh_normal);
		dialog.show();

		PreferenceHelper.getInstance().getStringOrEmpty(this, "token");
		SaveWaypointReq saveWaypointReq = new SaveWaypointReq();
		// Credentials come from the request bean's own getUserId and getToken.
		saveWaypointReq.user_id = saveWaypointReq.getUserId(this);
		saveWaypointReq.token = saveWaypointReq.getToken(this);
		saveWaypointReq.setName(themeName);
		saveWaypointReq.setCircle_id(circleId);
		// VENUE is the waypoint type that VenueOvertimeBroadcastReceiver later looks up; AUTONAVI
		// names the map provider whose SDK the address picker uses to produce these coordinates.
		saveWaypointReq.setWaypoint_type("VENUE");
		saveWaypointReq.setMap_vender("AUTONAVI");
		saveWaypointReq.setAddress(address);
		saveWaypointReq.setDescription(description);
		saveWaypointReq.setWaypoint_id(creatorId);
    	saveWaypointReq.setLatitude(latitude);
    	saveWaypointReq.setLongitude(longitude);
    	// The expiry sent is the same millisecond value validated above, formatted by
    	// DatetimeUtil.
    	saveWaypointReq.setExpire_time(DatetimeUtil.format(longTime));

		// The body is the bean serialised to JSON. WayPointCreateListener and
		// WayPointCreateErrorListener both receive the dialog, and this method never dismisses it,
		// so closing it rests with them.
		JsonObjectRequest request = new JsonObjectRequest(saveWaypointReq.getUrlPath(), 
				JsonObjectUtil.createJson(saveWaypointReq), new WayPointCreateListener(this, dialog), 
				new WayPointCreateErrorListener(this, dialog));
		requestQueue.add(request);
	}

	/**
	 * Schedules a one-shot RTC_WAKEUP alarm at longTime, in wall-clock milliseconds, that delivers
	 * waypointId to VenueOvertimeBroadcastReceiver.
	 */
	public void setOvertimeAlarm(long longTime, String waypointId) {
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent intent = new Intent(this, VenueOvertimeBroadcastReceiver.class);
		intent.putExtra("waypoint_id", waypointId);
		// Extras are not part of PendingIntent matching, so the request code is taken from the
		// waypoint id, as in NotifyCircleCmdPackage: alarms for different gatherings stay separate;
		// FLAG_UPDATE_CURRENT gives it this gathering's waypoint_id.
		PendingIntent sender = PendingIntent.getBroadcast(this, String.valueOf(waypointId).hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.set(AlarmManager.RTC_WAKEUP, longTime, sender);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1000:// edit theme
			// resultCode is not checked. data is null when the child finishes without setResult,
			// e.g. after Back, so in that case the current values are kept.
			if (data != null) {
				themeText.setText(data.getStringExtra("themeName"));
			}
			break;
		case 2000:// edit address

			if (data != null) {
				// description holds the place title and is what the row shows, while address holds
				// the snippet; submitGather sends both. A missing coordinate falls back to 0.
				address = data.getStringExtra("address");
				description = data.getStringExtra("title");
				latitude = data.getDoubleExtra("lat", 0);
				longitude = data.getDoubleExtra("lon", 0);
				addressText.setText(description);
				// Dark text replaces the grey placeholder colour set in onCreate.
				addressText.setTextColor(0xff333333);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.right_text:
			submitGather();
			break;

		case R.id.gather_time_lin:// start time
			showTimePicker();
			break;
		case R.id.gather_address_lin:// address
			// The current coordinates seed the picker's map, and the result comes back in
			// onActivityResult under request code 2000.
			Intent gatherSetAddressIntent = new Intent(this, GatherSetAddressActivity.class);
			gatherSetAddressIntent.putExtra("lat", latitude);
			gatherSetAddressIntent.putExtra("lon", longitude);
			startActivityForResult(gatherSetAddressIntent, 2000);
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestQueue = Volley.newRequestQueue(this);
		
		// Missing extras yield null strings, 0.0 coordinates and flag -1. circleId and creatorId
		// go into the save request as they are.
		circleId = getIntent().getStringExtra("circle_id");
		creatorId = getIntent().getStringExtra("creatorId");
		creatorName = getIntent().getStringExtra("creatorName");
		latitude = getIntent().getDoubleExtra("lat", 0.0);
		longitude = getIntent().getDoubleExtra("lon", 0.0);
		flag = getIntent().getIntExtra("flag", -1);

		setContentView(R.layout.gather_layout);
		findViewById(R.id.left).setOnClickListener(this);
		findViewById(R.id.right_text).setOnClickListener(this);

		((TextView) findViewById(R.id.right_text)).setText(getString(R.string.gather_start));
		((TextView) findViewById(R.id.title)).setText(getString(R.string.gather));

		themeText = (EditText) findViewById(R.id.gather_theme);
		findViewById(R.id.gather_time_lin).setOnClickListener(this);
		findViewById(R.id.gather_address_lin).setOnClickListener(this);
		timeText = (TextView) findViewById(R.id.gather_time_text);
		// Both value rows start in grey; picking an address turns its row dark.
		timeText.setTextColor(0xff999999);
		addressText = (TextView) findViewById(R.id.gather_address_text);
		addressText.setTextColor(0xff999999);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page and session analytics here are paired with onResume's calls under the same page
		// name.
		MobclickAgent.onPageEnd("venueStartPage");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("venueStartPage");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (requestQueue != null) {
			requestQueue.stop();
		}
	}

}
