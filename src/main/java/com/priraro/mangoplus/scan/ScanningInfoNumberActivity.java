/*
 * Profile screen for a scanned user, with a button to invite that user into a circle. onCreate
 * reads user_id and circle_id from the intent, binds the views and requests the profile.
 * ScanNumberUserInfoListener then fills the views and stores profile. Confirm sends an invite, and
 * its listener uses the stored profile to record the inviter. Each request opens its own loading
 * dialog, which both of its listeners dismiss. Page analytics start in onResume and end in
 * onPause.
 */
package com.priraro.mangoplus.scan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priraro.mangoplus.BaseActivity;
import com.priraro.mangoplus.R;
import com.priraro.mangoplus.beans.http.needlogin.GetProfileReq;
import com.priraro.mangoplus.beans.http.needlogin.JoinCircleByInviteMemberReq;
import com.priraro.mangoplus.beans.http.needlogin.UserProfile;
import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import org.bugaxx.volley.RequestQueue;
import org.bugaxx.volley.toolbox.JsonObjectRequest;
import org.bugaxx.volley.toolbox.Volley;

public class ScanningInfoNumberActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * These fields are package-visible so the scan listeners can read and write them. userId is
	 * the scanned user, not the signed-in one.
	 */
	String circleId;
	TextView nameText;
	ImageView sexIcon;
	ImageView headIcon;
	TextView birthText;
	UserProfile profile;
	String userId;
	private RequestQueue requestQueue;

	private void sendInvite() {
		CircleProgressDialog loadingDialog = new CircleProgressDialog(this)
				.setProgressLayout(R.drawable.refresh_normal);
		loadingDialog.show();

		JoinCircleByInviteMemberReq joinCircleInviteMember = new JoinCircleByInviteMemberReq();
		// The sender is the signed-in user as read by the request helper. target_id is the scanned
		// user.
		joinCircleInviteMember.user_id = joinCircleInviteMember
				.getUserId(this);
		joinCircleInviteMember.token = joinCircleInviteMember.getToken(this);
		joinCircleInviteMember.circle_id = circleId;
		joinCircleInviteMember.target_id = userId;
		joinCircleInviteMember.msg = null;

		JsonObjectRequest req = new JsonObjectRequest(
				joinCircleInviteMember.getUrlPath(),
				joinCircleInviteMember.toJson(), new ScanNumberInviteListener(this,
						loadingDialog), new ScanNumberInviteErrorListener(this,
						loadingDialog));

		this.requestQueue.add(req);
	}

	private void loadUserProfile() {
		GetProfileReq getProfile = new GetProfileReq();
		getProfile.user_id = getProfile.getUserId(this);
		getProfile.token = getProfile.getToken(this);
		getProfile.profile_user_id = userId;

		CircleProgressDialog loadingDialog = new CircleProgressDialog(this)
				.setProgressLayout(R.drawable.refresh_normal);
		loadingDialog.show();
		JsonObjectRequest req = new JsonObjectRequest(getProfile.getUrlPath(),
				getProfile.toJson(), new ScanNumberUserInfoListener(this, loadingDialog),
				new ScanNumberUserInfoErrorListener(this, loadingDialog));

		this.requestQueue.add(req);
	}


	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// There is no break here, but control falls into default, which only breaks.
		case R.id.info_confirm:
			LogUtils.info("dev", "case R.id.info_confirm");
			sendInvite();
		default:
			break;
		}

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestQueue = Volley.newRequestQueue(this);
		LogUtils.info("dev", "ScanningInfoNumberActivity oncreate");
		Intent intent = getIntent();
		userId = intent.getStringExtra("user_id");
		this.circleId = intent.getStringExtra("circle_id");

		setContentView(R.layout.scan_info_person);
		findViewById(R.id.back).setOnClickListener(this);
		headIcon = (ImageView) findViewById(R.id.head_icon);
		nameText = (TextView) findViewById(R.id.name);
		sexIcon = (ImageView) findViewById(R.id.sex);
		birthText = (TextView) findViewById(R.id.info_birth);
		findViewById(R.id.info_confirm).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText("个人资料");

		// Confirm stays clickable while this loads. Inviting before the profile returns still
		// sends the request, but no inviter row is saved.
		loadUserProfile();
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("synopsisPage");
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("synopsisPage");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// Stops the queue that this activity created in onCreate.
		if (requestQueue != null) {
			requestQueue.stop();
		}
		super.onDestroy();
	}
}
