/*
 * Second screen of password recovery: the user enters the code sent to the phone from the phone
 * extra, and the server checks it before the third step opens. A 60-second countdown, run by
 * CountdownThread and CountdownHandler through the shared countdown and counting fields, keeps the
 * resend button disabled until it runs out or is stopped. An SmsReceiver registered in onCreate
 * and unregistered in onDestroy can fill the code field and stop the countdown. Network calls go
 * through a per-activity Volley queue with separate success and error listener classes.
 */
package com.priraro.mangoplus.findpwd;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.app.KidWatchApplication;
import com.priraro.mangoplus.beans.http.account.CheckVerifyCodeRequest;
import com.priraro.mangoplus.beans.http.account.GetVerifyCodeRequest;
import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.ui.ActionCallback;
import com.priraro.mangoplus.ui.ClearEditText;
import com.priraro.mangoplus.utils.AppUtils;

import org.bugaxx.volley.RequestQueue;
import org.bugaxx.volley.toolbox.JsonObjectRequest;
import org.bugaxx.volley.toolbox.Volley;

public class FindPwdByPhoneSecondStepTwo extends Activity implements View.OnClickListener, ActionCallback {

	private RequestQueue requestQueue;

	private TextView confirmButton;

	ClearEditText codeInput;

	private Button resendButton;

	private TextView phoneText;

	String phone;

	private Thread timerThread;

	/**
	 * Seconds left and whether a countdown runs; showCountdown reads both, so clearing counting
	 * resets the button even while countdown is still above zero.
	 */
	int countdown;
	boolean counting;

	Handler handler = new CountdownHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_pwd_phone_second_step_two);

		phone = getIntent().getStringExtra("phone");

		requestQueue = Volley.newRequestQueue(this);

		findViewById(R.id.back).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(getString(R.string.fill_out_auth));

		confirmButton = (TextView) findViewById(R.id.title_right);
		confirmButton.setText(getString(R.string.submit));
		confirmButton.setOnClickListener(this);

		codeInput = (ClearEditText) findViewById(R.id.auth);
		codeInput.setmOnThisTextChange(this);

		phoneText = (TextView) findViewById(R.id.phone);
		phoneText.setText(AppUtils.getInstance().formatMobileNumber(phone));

		resendButton = (Button) findViewById(R.id.receive_time);
		resendButton.setOnClickListener(this);

		// Starts the countdown at once, so resend is disabled when the screen opens.
		startCountdown();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		// Registered with the highest filter priority, and paired with the unregister call in
		// onDestroy.
		intentFilter.setPriority(Integer.MAX_VALUE);
		KidWatchApplication.getBroadcastManager().registerReceiver(smsReceiver, intentFilter);
	}

	private void startCountdown() {
		// Each start resets to 60 and launches a new thread.
		countdown = 60;
		counting = true;
		timerThread = new CountdownThread(this);
		timerThread.start();

	}

	/**
	 * When no countdown runs it only resets the button.
	 */
	final void stopCountdown() {
		if (counting) {
			counting = false;
			if (timerThread != null) {
				timerThread.interrupt();
			}
		}
		// showCountdown(0) always takes the reset branch, re-enabling resend.
		showCountdown(0);
	}

	private BroadcastReceiver smsReceiver = new SmsReceiver(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		KidWatchApplication.getBroadcastManager().unregisterReceiver(smsReceiver);
		if (requestQueue != null) {
			requestQueue.stop();
		}
	}

	void showCountdown(int countdown) {
		if (countdown <= 0 || !counting) {
			resendButton.setText(getString(R.string.get_auth_again));
			resendButton.setEnabled(true);
			return;
		}

		// Example: countdown 42 puts 42 inside a font tag in the message_receive_time text, and
		// Html.fromHtml renders it in colour.
		resendButton.setText(Html.fromHtml(String.format(getString(R.string.message_receive_time), "<font color=\"#e76153\">"
				+ countdown + "</font>")));
		resendButton.setEnabled(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case 20005:
				if (data != null) {
					// When the third step returns data, this screen returns result code 1002 and
					// closes; a null result keeps it open.
					setResult(1002, new Intent());
					this.finish();
				}
				break;

		}

	}

	private void sendCode(String phone) {
		final CircleProgressDialog progressDialog = new CircleProgressDialog(this).setProgressLayout(R.drawable.refresh_normal);

		progressDialog.show();

		GetVerifyCodeRequest request = new GetVerifyCodeRequest();
		request.tel = phone;
		request.action = request.signFindPassword(phone);

		JsonObjectRequest vcRequest = new JsonObjectRequest(request.getUrl(), request.toJson(),
				new SecondStepResendListener(this, progressDialog), new SecondStepResendErrorListener(this, progressDialog));

		requestQueue.add(vcRequest);
	}

	final void showToast(String s) {
		Toast.makeText(FindPwdByPhoneSecondStepTwo.this, s, Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Passes the phone and the checked code to the third step; request code 20005 is matched in
	 * onActivityResult.
	 */
	final void openThirdStep(String phone, String verifyCode) {
		Intent intent = new Intent(this, FindPwdByPhoneThirdStepTwo.class);
		intent.putExtra("phone", phone);
		intent.putExtra("verifyCode", verifyCode);
		startActivityForResult(intent, 20005);
	}

	private void submitCode() {
		final CircleProgressDialog progressDialog = new CircleProgressDialog(this).setProgressLayout(R.drawable.refresh_normal);

		String code = codeInput.getText().toString();

		// Empty and too-short codes are rejected locally with a shake, and the progress dialog is
		// only shown once both checks pass.
		if (code == null || "".equals(code)) {
			showToast(getString(R.string.warn_auth_null));
			codeInput.shake();
			return;
		}
		// Codes of 4 or more characters go to the server unchanged.
		if (code.length() < 4) {
			showToast(getString(R.string.warn_auth_err));
			codeInput.shake();
			return;
		}

		progressDialog.show();

		CheckVerifyCodeRequest request = new CheckVerifyCodeRequest();
		request.tel = phone;
		request.verify_code = code;

		// The verify listener receives the entered code along with the progress dialog.
		JsonObjectRequest vcRequest = new JsonObjectRequest(request.getUrl(), request.toJson(), new SecondStepVerifyListener(this,
				code, progressDialog), new SecondStepVerifyErrorListener(this, progressDialog));

		requestQueue.add(vcRequest);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.title_right:
				submitCode();
				break;
			case R.id.receive_time:
				// Resend requests a new code, clears the old entry and restarts the 60-second
				// countdown.
				sendCode(phone);
				codeInput.setText("");
				startCountdown();
				break;
		}
	}

	@Override
	public void onAction() {
		// Enables submit only for a non-empty field; length is checked in submitCode.
		if ("".equals(codeInput.getText().toString())) {
			confirmButton.setEnabled(false);
		} else {
			confirmButton.setEnabled(true);
		}
	}

}
