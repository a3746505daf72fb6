/*
 * Screen for adding members to a circle, with scan, contact invite, share and QR entries. Tapping
 * the contact row shows a progress dialog and starts an async contacts query. Its result goes to
 * ContactsLoadedHandler, which asks the server which numbers belong to the circle, and
 * TelsInCircleListener then calls startContactsActivity. Those helpers read and write this
 * activity's package-private fields (localContacts, loadingDialog, requestQueue, user, circleId),
 * so onCreate must have run before any of them fire. A scan result comes back through
 * onActivityResult and is routed by its type segment.
 */
package com.priraro.mangoplus.mainframe.addmember;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.ShareUtils;

import com.priraro.mangoplus.BaseActivity;
import com.priraro.mangoplus.R;
import com.priraro.mangoplus.beans.http.needlogin.MPCircleCheckTelsInCircleResp;
import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dao.UserDao;
import com.priraro.mangoplus.db.dbmodel.UserVo;
import com.priraro.mangoplus.personalinfo.PersonalInfoQRActivity;
import com.priraro.mangoplus.qrcodescan.MipcaActivityCapture;
import com.priraro.mangoplus.scan.ScanningInfoCircleActivity;
import com.priraro.mangoplus.scan.ScanningInfoNumberActivity;
import com.priraro.mangoplus.utils.LogUtils;
import com.priraro.mangoplus.utils.PreferenceHelper;
import com.priraro.mangoplus.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.bugaxx.volley.RequestQueue;
import org.bugaxx.volley.toolbox.Volley;

public class AddMemberActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	final static String TAG = AddMemberActivity.class.getSimpleName();

	private ImageView backButton;

	private TextView titleView;

	private LinearLayout scanLayout;

	private LinearLayout contactLayout;

	private LinearLayout wechatLayout;

	private LinearLayout qrcodeLayout;

	RequestQueue requestQueue;

	CircleProgressDialog loadingDialog;

	UserVo user;

	String circleId;

	private String userId;

	private ContactAsyncQuery contactQuery;

	/**
	 * Written by ContactsLoadedHandler and read by TelsInCircleListener; it is null after an empty
	 * load.
	 */
	List localContacts;

	/**
	 * Created with the activity, so every contact query reports back to the same handler.
	 */
	private ContactListCallback contactsCallback = new ContactsLoadedHandler(this);

	final void startContactsActivity(String currentCircleId,
			List contacts,
			List<MPCircleCheckTelsInCircleResp.TelsInCircleResp> telsInCircleResp) {
		// The intent extras need ArrayList, so the raw lists are copied; a null list stays null
		// and is put as a null extra.
		ArrayList<ContactAsyncQuery.LocalContactInfo> contactInfos = (contacts != null) ? new ArrayList<ContactAsyncQuery.LocalContactInfo>(
				contacts) : null;

		ArrayList<MPCircleCheckTelsInCircleResp.TelsInCircleResp> telsInCircleInfos = null;
		if (telsInCircleResp != null) {
			List globalCategoryList = telsInCircleResp;

			telsInCircleInfos = new ArrayList<MPCircleCheckTelsInCircleResp.TelsInCircleResp>(
					globalCategoryList);
		}

		Intent intent = new Intent();
		intent.setClass(AddMemberActivity.this, ContactsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The user id comes from the user record loaded in onCreate, not from the userId field, so
		// that record must exist.
		intent.putExtra("KEY_CURRENT_USER_ID", user.getUser_id());
		intent.putExtra("circle_id", circleId);
		intent.putParcelableArrayListExtra(
				"KEY_LOCAL_CONTACT", contactInfos);
		intent.putParcelableArrayListExtra(
				"KEY_TELS_IN_CIRCLE_INFO", telsInCircleInfos);
		// Request code 6 has no case in onActivityResult, so whatever the contacts screen returns
		// is ignored.
		startActivityForResult(intent, 6);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 16:
			if(resultCode == RESULT_OK){
				// 扫描结果
                String id = data.getExtras().getString("result");
				if(id == null){
					ToastUtils.showToast(this, getString(R.string.scan_fail), "s");
					return;
				}
				// E.g. "42_CIRCLE" gives idArr[1] = "CIRCLE", and the whole string, not just "42",
				// is passed on as the id. A string with no underscore yields one element and is
				// rejected.
				String[] idArr = id.split("_");
				if(idArr.length < 2){
					ToastUtils.showToast(this, getString(R.string.invalid_er), "s");
					return;
				}
				String type = idArr[1];
				// The type match ignores case, so "circle" and "CIRCLE" both open the circle
				// screen.
				if("CIRCLE".equalsIgnoreCase(type)){
					Intent intent = new Intent(this, ScanningInfoCircleActivity.class);
					intent.putExtra("circle_id", id);
					startActivityForResult(intent, 100);
				}else if("USER".equalsIgnoreCase(type)){
					Intent intent = new Intent(this, ScanningInfoNumberActivity.class);
					intent.putExtra("user_id", id);
                    intent.putExtra("circle_id", circleId);
					startActivityForResult(intent, 8);
				}else{
                    ToastUtils.showToast(this, getString(R.string.invalid_er), "s");
                    return;
                }
			}
			break;
		default:
			break;
		}
	}

	@Override
	/**
	 * 处理UI布局里面按钮的点击事件的响应
	 * @param v 对应的按钮的view对象
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scan_layout:
			// 扫一扫
			MobclickAgent.onEvent(AddMemberActivity.this, "scanningEvent");
			Intent intent = new Intent();
			intent.setClass(AddMemberActivity.this, MipcaActivityCapture.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 16);
			break;
		case R.id.contact_layout:
			// 联系人邀请
			if (loadingDialog == null) {
				loadingDialog = new CircleProgressDialog(AddMemberActivity.this)
						.setProgressLayout(R.drawable.refresh_normal);
			}

			// Avoids calling show again while the dialog from an earlier tap is still up.
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}

			if (contactQuery == null) {
				contactQuery = new ContactAsyncQuery(getContentResolver());
			}
			contactQuery.query(contactsCallback);
			break;
		case R.id.wechat_layout:
			// 微信分享
			ShareUtils.getInstance().shareWechat(AddMemberActivity.this);
			break;
		case R.id.qrcode_layout:
			// 二维码分享
			MobclickAgent.onEvent(AddMemberActivity.this,
					"addMemberTDcodeButton");
			Intent qrcodeIntent = new Intent(AddMemberActivity.this,
					PersonalInfoQRActivity.class);
			// Passes the id read from preferences, while the name and avatar come from the user
			// record.
			qrcodeIntent.putExtra("personalInfo", userId);
			qrcodeIntent.putExtra("name", user.getNick_name());
			qrcodeIntent.putExtra("head", user.getHeader_pic_url());
			startActivity(qrcodeIntent);
			break;
		case R.id.back:
			// 返回
			finish();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle icicle) {
		LogUtils.debug(TAG, "onCreate");
		super.onCreate(icicle);
		setContentView(R.layout.add_member_activity);
		requestQueue = Volley.newRequestQueue(this);

		Intent intent = getIntent();
		if (intent != null) {
			circleId = intent.getStringExtra("circle_id");
		}
		LogUtils.debug(TAG, "mCurrentCircleId : "+circleId);
		// The stored id selects the local user record that the handlers and the QR entry read
		// later.
		userId = PreferenceHelper.getInstance().getStringOrEmpty(this, "user_id");
		UserDao userdao = InstanceFactory.createInstance(UserDao.class);
		user = userdao.findByUserId(userId);
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(R.string.add_member);
		scanLayout = (LinearLayout) findViewById(R.id.scan_layout);
		scanLayout.setOnClickListener(this);
		contactLayout = (LinearLayout) findViewById(R.id.contact_layout);
		contactLayout.setOnClickListener(this);
		wechatLayout = (LinearLayout) findViewById(R.id.wechat_layout);
		wechatLayout.setOnClickListener(this);
		qrcodeLayout = (LinearLayout) findViewById(R.id.qrcode_layout);
		qrcodeLayout.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// contactQuery stays null until the contact row has been tapped at least once.
		if (contactQuery != null) {
			contactQuery.cancel();
		}
		if (requestQueue != null) {
			requestQueue.stop();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
