/*
 * Second step of phone registration. The phone number and verification code are read from
 * preferences in onCreate, and the screen collects a password and its confirmation. A finish click
 * runs attemptRegister: a network check, then field checks that stop at the first failure with a
 * toast. After that, requestRegister shows a progress dialog, stores account values in
 * preferences, and queues a RegisterRequest with the phone listener pair. showMessage and
 * showDataError have package visibility. onDestroy stops the queue.
 */
package com.priraro.mangoplus.register;

import android.app.Activity;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.beans.http.account.RegisterRequest;
import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.PreferenceHelper;
import com.priraro.mangoplus.utils.ToastUtils;

import org.bugaxx.volley.RequestQueue;
import org.bugaxx.volley.toolbox.JsonObjectRequest;
import org.bugaxx.volley.toolbox.Volley;

/**
  * @property 通过手机注册，并输入密码的功能类
*/
public class NextStepRegisterPhoneActivity extends Activity implements
		View.OnClickListener {

	private final static Uri mainframeUri = Uri.parse("content://cn.itcact.db.provider.KidwatchContentProvider/mainframe");
	
	private EditText passwordEdit;
	private EditText confirmPasswordEdit;
	private String password;
	private String confirmPassword;
	private Button finishButton;
	private LinearLayout backLayout;
	/**
	 * Loaded once in onCreate from preference keys "tel" and "serial"; later changes to those
	 * preferences are not seen.
	 */
	private String tel;
	private String serial;
	
	private RequestQueue requestQueue;

	/**
	 * Package-visible and reassigned on each request, so it always refers to the latest dialog.
	 */
	CircleProgressDialog loadingDialog;
	
	/**
	  * @property 保存帐户的相关重要关键字段
	  * @param void
	  * @return void
	*/
	private void saveAccountSettings() {
		// Values and keys are matched by position: tel goes to "user", and the password is stored
		// under both "password" and "socketPass".
		PreferenceHelper.getInstance().putAll(this,
				new String[] { tel, password, password },
				new String[] { "user", "password", "socketPass" });
	}
	
	/**
	  * @property 显示提示的信息
	  * @param code,message
	  * @return void
	*/
	final void showMessage(int code, String message) {
		// The code argument is ignored; only the message is toasted.
		ToastUtils.showToast(this, message, "s");
	}
	
	/**
	  * @property 利用帐号和密码请求后台注册
	  * @param password
	  * @return void
	*/
	private void requestRegister(String password) {
		loadingDialog = new CircleProgressDialog(this).setProgressLayout(
				R.drawable.refresh_normal);
		loadingDialog.show();
		
		// Settings are saved before the request is queued, so they remain stored even if
		// registration then fails.
		saveAccountSettings();
		RegisterRequest request = new RegisterRequest();
		request.password = password;
		request.account = tel;
		request.verify_code = serial;
		JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(
				request.getUrl(), request.toJson(),
				new PhoneRegisterResponseListener(this),
				new PhoneRegisterErrorListener(this));
		requestQueue.add(mJsonObjectRequest);
	}
	
	
	/**
	  * @property 显示数据出错信息
	  * @param void
	  * @return void
	*/
	final void showDataError() {
		ToastUtils.showToast(this, getString(R.string.warn_data_err), "s");
	}
	
	/**
	 * @property 请求注册
	 * @param void
	 * @return void
	*/
	private void attemptRegister() {
		//判断网络是否可用
		if (AppUtils.getInstance().isNetworkUnavailable(this)) {
			// The network check comes first, so no field messages appear while offline.
			ToastUtils.showToast(this, getString(R.string.no_net_no_load), "s");
			return;
		}

		//获取输入的密码，并判断输入的密码的正确性
		password = passwordEdit.getText().toString();
		if (password == null) {
			ToastUtils.showToast(this, getString(R.string.hint_login_pwd), "s");
			return;
		}
		else if ("".equals(password)) {
			ToastUtils.showToast(NextStepRegisterPhoneActivity.this,
					getString(R.string.hint_login_pwd), "s");
			return;
		}
		// Fewer than 6 characters is rejected; exactly 6 passes.
		if (password.length() < 6) {
			ToastUtils.showToast(this, getString(R.string.passwd_error), "s");
			return;
		}

		//获取确认输入确认密码，并判断其正确性
		confirmPassword = confirmPasswordEdit.getText().toString();
		if (confirmPassword == null) {
			ToastUtils.showToast(NextStepRegisterPhoneActivity.this,
					getString(R.string.please_input_confirm_password), "s");
			return;
		} else if (confirmPassword.equals("")) {
			ToastUtils.showToast(NextStepRegisterPhoneActivity.this,
					getString(R.string.please_input_confirm_password), "s");
			return;
		}
		// An exact, untrimmed comparison, so a trailing space makes the two differ.
		if (!password.equals(confirmPassword)) {
			ToastUtils.showToast(NextStepRegisterPhoneActivity.this,
					getString(R.string.warn_password_not_equals_confrim), "s");
			return;
		}
		
		//利用帐号和密码请求后台注册
		requestRegister(password);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This screen's back control uses the id top_back_button.
		case R.id.top_back_button:
			finish();
			break;
		case R.id.finish_register_button:
			attemptRegister();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//设置页面布局文件
		setContentView(R.layout.nextstep_layout);
		
		//实例化请求队列
		requestQueue = Volley.newRequestQueue(this);
		
		//实例化密码输入框
		passwordEdit = (EditText) findViewById(R.id.input_password);
		passwordEdit.setTypeface(Typeface.SANS_SERIF);
		
		//实例化确认密码输入框
		confirmPasswordEdit = (EditText) findViewById(R.id.input_password_again);
		confirmPasswordEdit.setTypeface(Typeface.SANS_SERIF);
		
		//实例化返回键，并设置监听事件
		backLayout = (LinearLayout) findViewById(R.id.top_back_button);
		backLayout.setOnClickListener(this);

		//实例化完成按钮，并设置监听事件
		finishButton = (Button) findViewById(R.id.finish_register_button);
		finishButton.setOnClickListener(this);
		
		//获取手机和手机验证码
		tel = PreferenceHelper.getInstance().getStringOrEmpty(this, "tel");
		serial = PreferenceHelper.getInstance().getStringOrEmpty(this, "serial");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Stops the queue, so requests still queued are not sent after the screen is gone.
		if (requestQueue != null) {
			requestQueue.stop();
		}
		super.onDestroy();
	}
	
}
