/*
 * Account sign-up form with nickname, password, confirmation, email and an agreement toggle.
 * onClick dispatches by view id: the title finishes, the radio flips agreed and enables or greys
 * the register button, the agreement link opens a web page chosen by locale language, and register
 * runs attemptRegister. attemptRegister checks the network and then each field in order, stopping
 * at the first failure with a toast. When all checks pass, it shows a progress dialog with the
 * signing-in message.
 */
package com.priraro.mangoplus.register;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.LogUtils;
import com.priraro.mangoplus.utils.ToastUtils;

//注册activity
public class RegisterActivity extends Activity implements View.OnClickListener {
	
	private EditText nameEdit;//输入用户昵称文本框对象
	private EditText passwordEdit;//输入密码文本框对象
	private EditText confirmPasswordEdit;//输入确认密码文本框对象
	private EditText emailEdit;//输入邮箱文本框对象
	private ImageView agreeIcon;//用户同意用户协议前的复选框对象
	private CircleProgressDialog loadingDialog;
	private Button registerButton;//注册按钮
	private String name;//用户昵称
	private String password;//用户密码
	private String confirmPassword;//用户确认密码
	private String email;//用户邮箱
	/**
	 * Set to true in onCreate and flipped on each tap of the radio; the register button's enabled
	 * state follows it.
	 */
	private boolean agreed;//表示用户是否同意了用户协议

	//从页面中获取用户注册信息的输入，进行基本的验证后显示注册等待框
	private void attemptRegister() {
		if (AppUtils.getInstance().isNetworkUnavailable(this)) {
			ToastUtils.showToast(this, getString(R.string.no_net_no_register),
					"s");
			return;
		}
		name = nameEdit.getText().toString().trim();
		if ("".equals(name)) {
			ToastUtils.showToast(this, getString(R.string.name_not_null), "s");
			return;
		}
		// Nicknames containing '@' are rejected, e.g. "bob@x".
		if (name.contains("@")) {
			ToastUtils.showToast(this, getString(R.string.name_not_content),
					"s");
			return;
		}
		password = passwordEdit.getText().toString().trim();
		if ("".equals(password)) {
			ToastUtils.showToast(this, getString(R.string.warn_password_not_null),
					"s");
			return;
		}
		// Length must be 6 to 16 characters after trimming; see isValidPassword.
		if (!isValidPassword(password)) {
			ToastUtils.showToast(this,
					getString(R.string.warn_password_length_err), "s");
			return;
		}

		confirmPassword = confirmPasswordEdit.getText().toString().trim();
		if ("".equals(confirmPassword)) {
			ToastUtils.showToast(this, getString(R.string.warn_password_confrim_not_null), "s");
			return;
		}
		if (!password.equals(confirmPassword)) {
			ToastUtils.showToast(this, getString(R.string.warn_password_not_equals_confrim), "s");
			return;
		}
		email = emailEdit.getText().toString().trim();
		if ("".equals(email)) {
			ToastUtils.showToast(this, getString(R.string.email_not_null), "s");
			return;
		}
		// Email format is judged by AppUtils.isValidEmail.
		if (!AppUtils.getInstance().isValidEmail(email)) {
			ToastUtils.showToast(this, getString(R.string.email_err), "s");
			return;
		}
		// The dialog is kept in a field.
		loadingDialog = new CircleProgressDialog(this)
		.setProgressLayout(R.drawable.refresh_normal);
		
		loadingDialog.setMessage(getString(R.string.dialog_message_signing));
		loadingDialog.show();
	}

	/**
	 * The bounds are exclusive, so lengths 6 through 16 pass: "12345" fails, a 16-character string
	 * passes, and a 17-character one fails.
	 */
	private boolean isValidPassword(String s) {
		return (s != null
				&& s.length() > 5
				&& s.length() < 17);
	}

	private boolean isChineseLocale() {
		String lanuage = getResources().getConfiguration().locale
				.getLanguage();
		LogUtils.error("tag", "当前的语言：" + lanuage);
		// True for a language code ending in "zh", such as "zh"; everything else counts as
		// non-Chinese.
		return lanuage.endsWith("zh");
	}

	@Override
	public void onClick(View v) {
		Uri url;
		Intent intent;
		switch (v.getId()) {
		case R.id.rl_title:
			finish();
			break;
		case R.id.rl_radio:
			agreed = !agreed;
			// Disabling the button while agreed is false stops registration clicks until the box
			// is ticked again.
			registerButton.setEnabled(agreed);
			if (agreed) {
				registerButton
						.setBackgroundResource(R.drawable.common_btn_bg_selector);
				agreeIcon.setImageResource(R.drawable.login_sign_pwd_off_on);
			} else {
				registerButton
						.setBackgroundResource(R.drawable.common_btn_gray_bg);
				agreeIcon.setImageResource(R.drawable.login_sign_pwd_off);
			}
			break;
		case R.id.rl_agreement:
			// Chinese locales get the Chinese agreement page; all others get the overseas one.
			if (isChineseLocale()) {
				url = Uri.parse("http://www.agreement-host.example/kt01/user_agreementcn");
			} else {
				url = Uri.parse("http://www.agreement-host.example/kt01/user_agreementabroad");
			}
			// A plain VIEW intent, so any installed app that handles web links may open it.
			intent = new Intent("android.intent.action.VIEW", url);
			startActivity(intent);
			break;
		case R.id.rl_reg:
			attemptRegister();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		
		//实例化用户名
		nameEdit = (EditText) findViewById(R.id.rl_name);
		//实例化用户密码
		passwordEdit = (EditText) findViewById(R.id.rl_pass);
		passwordEdit.setTypeface(Typeface.SANS_SERIF);
		//实例化用户确认密码
		confirmPasswordEdit = (EditText) findViewById(R.id.rl_confirm_passcon);
		confirmPasswordEdit.setTypeface(Typeface.SANS_SERIF);
		//实例化用户邮箱
		emailEdit = (EditText) findViewById(R.id.rl_email);
		//实例化注册按钮
		registerButton = (Button) findViewById(R.id.rl_reg);
		registerButton.setOnClickListener(this);
		//实例化用户协议前的复选框
		agreeIcon = (ImageView) findViewById(R.id.rl_radio);
		agreeIcon.setOnClickListener(this);
		//实例化返回对象，并设置监听事件
		findViewById(R.id.rl_title).setOnClickListener(this);
		
		//实例化用户协议链接，加下划线并设置监听事件
		TextView agreement = (TextView) findViewById(R.id.rl_agreement);
		agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		agreement.setOnClickListener(this);
		
		//注册用户，默认为已同意
		agreed = true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes on back, then still passes the event to the default handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
}
