package com.priraro.mangoplus.mainframe.addmember;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priraro.mangoplus.BaseActivity;
import com.priraro.mangoplus.R;
import com.priraro.mangoplus.beans.http.needlogin.JoinCircleByInviteMemberReq;
import com.priraro.mangoplus.location.LocationUtils;
import com.priraro.mangoplus.mainframe.addmember.ContactAsyncQuery.LocalContactInfo;
import com.priraro.mangoplus.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.bugaxx.volley.RequestQueue;
import org.bugaxx.volley.toolbox.JsonObjectRequest;
import org.bugaxx.volley.toolbox.Volley;

public class ContactsActivity extends BaseActivity implements
		View.OnClickListener {
	final static String TAG = ContactsActivity.class.getSimpleName();
	
	private String currentUserId;
	private ImageView backButton;
	private TextView titleView;

	RequestQueue requestQueue;
	
	private BaseAdapter adapter;
	
	ListView listView;
	
	/**
	 * Maps a phone number to its ContactStatus, as getSectionTitle reads it.
	 */
	HashMap telsInCircleMap;
	
	List localContacts;
	
	String circleId;

	private LetterListView letterListView;
	
	TextView overlayView;
	
	private WindowManager windowManager;
	
	private ContentObserver smsObserver;
	
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};
	
	/**
	 * Picks the section header for a contact. A number whose status in the map is 0 goes under
	 * "☆". Otherwise the first non-blank character of sortKey is used, uppercased if it is an
	 * ASCII letter. E.g. " wang" gives "W", a sortKey starting with a digit or a Chinese character
	 * gives "#", and a null or blank sortKey gives "#". Every result is one of
	 * LetterListView.LETTERS.
	 */
	final String getSectionTitle(LocalContactInfo item, Map telsInCircleMap) {
		String phone = item.tel;
		String sortKey = item.sortKey;
		if (telsInCircleMap != null) {
			ContactStatus contactStatus = (ContactStatus) telsInCircleMap.get(phone);
			if (contactStatus != null) {
				if (contactStatus.status == 0) {
					return "☆";
				}
			}
		}
		char firstPinyin = '#';
		if (sortKey != null && sortKey.trim().length() != 0) {
			String letter = "#";
			sortKey = sortKey.trim().substring(0, 1);
			firstPinyin = sortKey.charAt(0);
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");
			if (pattern.matcher(firstPinyin + "").matches()) {
				letter  = (firstPinyin + "").toUpperCase();
			}	
			return letter;
		}
		return "#";
	}

	/**
	 * Opens an SMS composer for uri with the invite text prefilled under the sms_body extra, using
	 * request code 7.
	 */
	void startSmsIntent(Uri uri) {
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		String msg = LocationUtils.getInviteMessage(this);
		it.putExtra("sms_body", msg);
		startActivityForResult(it, 7);
	}
	
	/**
	 * Posts a JoinCircleByInviteMemberReq for the current circle. Success goes to
	 * AddMemberSuccessListener with phone, item and target_id, and failures go to
	 * ContactsErrorListener. requestQueue is created in onCreate, so this must not run earlier.
	 */
	final void sendInvite(String phone, String target_id, String message, 
			LocalContactInfo item) {
		JoinCircleByInviteMemberReq inviteMemberReq = 
				new JoinCircleByInviteMemberReq();
		inviteMemberReq.user_id = currentUserId;
		inviteMemberReq.token = 
				inviteMemberReq.getToken(ContactsActivity.this);
		inviteMemberReq.circle_id = circleId;
		inviteMemberReq.target_id = target_id;
		inviteMemberReq.msg = message;
		String json = inviteMemberReq.toJson();
		JsonObjectRequest request = 
				new JsonObjectRequest(inviteMemberReq.getUrlPath(), json, 
						new AddMemberSuccessListener(this, phone, item, 
								target_id), 
						new ContactsErrorListener(this));
		requestQueue.add(request);
	}
	
	private void initOverlay() {
		
		LogUtils.debug(TAG, "initOverlay");
		
		// The guard keeps the overlay from being added to the window twice.
		if(overlayView == null){
            overlayView = (TextView) LayoutInflater.from(this).inflate(R.layout.contacts_overlay, null);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    android.graphics.PixelFormat.TRANSLUCENT);
            lp.gravity = Gravity.CENTER;
            windowManager.addView(overlayView, lp);
            overlayView.setVisibility(View.GONE);
        }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.debug(TAG, "onCreate");
		requestQueue = Volley.newRequestQueue(this);
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contacts_list);
		// windowManager has to be set here, before initOverlay uses it.
		windowManager = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
		List telsInCircleList = null;
		localContacts = null;
		Intent intent = getIntent();
		if (intent != null) {
			currentUserId = intent.getStringExtra("KEY_CURRENT_USER_ID");
			circleId = intent.getStringExtra("circle_id");
			LogUtils.debug(TAG, "mCurrentUserId : "+currentUserId + " mCurrentCircleId : "+circleId);
			localContacts = intent.getParcelableArrayListExtra(
					"KEY_LOCAL_CONTACT");
			telsInCircleList = intent.getParcelableArrayListExtra(
					"KEY_TELS_IN_CIRCLE_INFO");
		}
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(R.string.contact_people);
		listView = (ListView) findViewById(R.id.list_view);
		letterListView = (LetterListView) findViewById(R.id.my_list_view);
		letterListView.setOnTouchingLetterChangedListener(new LetterTouchListener(this));
		// Either list may be null when its extra was absent or was put as null.
		adapter = new ContactsAdapter(this, this, localContacts, telsInCircleList);
		listView.setAdapter(adapter);

		initOverlay();
		
		registerSmsObserver();
	}

	@Override
	protected void onDestroy() {
		LogUtils.debug(TAG, "onDestroy");
		
		super.onDestroy();
		
		if(overlayView != null){
            // Pairs with addView in initOverlay; an overlay left in the window would outlive the
            // activity.
            windowManager.removeView(overlayView);
        }
		
		unregisterSmsObserver();
		if (requestQueue != null) {
			requestQueue.stop();
		}
	}

	private void registerSmsObserver() {
		Uri uri = Uri.parse("content://sms");
		smsObserver = new SmsOutboxObserver(this, this, new Handler());
		getContentResolver().registerContentObserver(uri, true, smsObserver);
	}
	
	private void unregisterSmsObserver() {
		getContentResolver().unregisterContentObserver(smsObserver);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// 返回
			finish();
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("contactPage");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.debug(TAG, "onResume");
		MobclickAgent.onPageStart("contactPage");
		MobclickAgent.onResume(this);
	}
}
