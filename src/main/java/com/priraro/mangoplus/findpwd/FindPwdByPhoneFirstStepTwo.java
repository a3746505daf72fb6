/*
 * First screen of password recovery by phone: the user confirms a number, then a verification code
 * request is sent for it. onCreate prefills the number from the phone extra. submitPhone checks
 * its format and shows a confirmation dialog, and sendCode posts the request through a Volley
 * queue that lives as long as the activity. Text changes enable or disable the confirm button
 * through onAction. The dialog and request callbacks are separate listener classes that receive
 * this activity, and sendCode and showToast are package-visible, unlike submitPhone.
 */
package com.priraro.mangoplus.findpwd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.beans.http.account.GetVerifyCodeRequest;
import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.ui.ActionCallback;
import com.priraro.mangoplus.ui.CircleDialog;
import com.priraro.mangoplus.ui.ClearEditText;
import com.priraro.mangoplus.utils.AppUtils;

import org.bugaxx.volley.RequestQueue;
import org.bugaxx.volley.toolbox.JsonObjectRequest;
import org.bugaxx.volley.toolbox.Volley;

public class FindPwdByPhoneFirstStepTwo extends Activity implements View.OnClickListener, ActionCallback {

	private ClearEditText phoneInput;

	private TextView confirmButton;

	private RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String phone = getIntent().getStringExtra("phone");

		setContentView(R.layout.find_pwd_phone_first_step_two);
		// One queue per activity; onDestroy stops it.
		requestQueue = Volley.newRequestQueue(this);

		findViewById(R.id.back).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(getString(R.string.find_pwd));

		confirmButton = (TextView) findViewById(R.id.title_right);
		confirmButton.setText(getString(R.string.ok));
		confirmButton.setOnClickListener(this);

		phoneInput = (ClearEditText) findViewById(R.id.find_register_phone);
		// Registers onAction as the text-change callback, so the confirm button tracks whether the
		// field is empty.
		phoneInput.setmOnThisTextChange(this);
		phoneInput.setText(phone);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case 16:
				if (data != null) {
					// When the screen opened with request code 16 returns any data, this step
					// reports RESULT_OK and closes too; a null result leaves it open.
					setResult(Activity.RESULT_OK, new Intent());
					finish();
				}
				break;

		}

	}

	/**
	 * 校验手机号，并弹出确认手机号的对话框
	 */
	private void submitPhone() {
		// Trimmed so spaces around a pasted number do not fail the format check.
		String phone = phoneInput.getText().toString().trim();

		if (!AppUtils.getInstance().isPhoneNumber(phone)) {
			showToast(getString(R.string.phone_input_error));
			return;
		}

		// The formatted number appears below the message, two line breaks apart, so the user can
		// check it before any request is sent.
		new CircleDialog(this, R.style.create_circle_dialog, R.layout.exit_dialog).showPromptDialog(new FirstStepInputListener(this, phone),
				getString(R.string.confirm_phone_message) + "\r\n\r\n" + AppUtils.getInstance().formatMobileNumber(phone));

	}

	final void sendCode(String phone) {

		// Shown before the request is queued; both listeners receive it.
		final CircleProgressDialog progressDialog = new CircleProgressDialog(this).setProgressLayout(R.drawable.refresh_normal);

		progressDialog.show();

		GetVerifyCodeRequest request = new GetVerifyCodeRequest();
		request.tel = phone;
		// The action field is computed from the same phone number.
		request.action = request.signFindPassword(phone);

		JsonObjectRequest vcRequest = new JsonObjectRequest(request.getUrl(), request.toJson(),
				new FirstStepSendCodeListener(this, phone, progressDialog), new FirstStepSendCodeErrorListener(this,
						progressDialog));

		// Volley does not store this response in its cache, so each send reaches the network.
		vcRequest.setShouldCache(false);
		requestQueue.add(vcRequest);
	}

	final void showToast(String s) {
		Toast.makeText(FindPwdByPhoneFirstStepTwo.this, s, Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen explicitly and still passes the event on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.title_right:
				submitPhone();
				break;
		}
	}

	@Override
	public void onAction() {
		// Only an empty field disables the button; the number format is checked later in
		// submitPhone.
		if ("".equals(phoneInput.getText().toString())) {
			confirmButton.setEnabled(false);
		} else {
			confirmButton.setEnabled(true);
		}
	}

	@Override
	protected void onDestroy() {
		if (requestQueue != null) {
			requestQueue.stop();
		}
		super.onDestroy();
	}
}
