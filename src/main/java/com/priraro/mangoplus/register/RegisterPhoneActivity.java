/*
 * Collects a phone number and an SMS code on one screen, with a one-minute resend countdown, a
 * user-agreement toggle and a link to e-mail registration. Tapping the captcha button validates
 * the number, sends a verify-code request through the activity's Volley queue and starts a Timer
 * that ticks once per second. resetCaptchaButton undoes that locked state. Tapping next validates
 * the number and the code, saves both to preferences and opens NextStepRegisterPhoneActivity. A
 * content observer on the mainframe URI is registered in onCreate and removed in onDestroy, along
 * with the queue and the timer.
 */
package com.priraro.mangoplus.register;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.beans.http.account.GetVerifyCodeRequest;
import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.LogUtils;
import com.priraro.mangoplus.utils.PreferenceHelper;
import com.priraro.mangoplus.utils.ToastUtils;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.bugaxx.volley.RequestQueue;
import org.bugaxx.volley.toolbox.JsonObjectRequest;
import org.bugaxx.volley.toolbox.Volley;

public class RegisterPhoneActivity extends Activity implements OnClickListener {
	EditText phoneInput;
	private  EditText identifyingCodeInput;
	private  String phone;
	private String identifyingCode;
	private LinearLayout backLayout;
	private TextView emailRegisterView;
	private TextView userAgreementView;
	private Button nextStepButton;
	Button captchaButton;
	/**
	 * Starts true in onCreate. Each tap on the agreement icon flips it, and the next-step button's
	 * enabled state follows.
	 */
	private boolean agreementConfirmed;
	private ImageView agreementIcon;
	private RequestQueue requestQueue;
	private RegisterPhoneSmsObserver smsObserver;
	
	TimerTask countdownTask;
	Timer timer;
	
	Handler handler;
	
	/**
	 * Seconds left before a new code may be requested, counted down once per second and set back
	 * to 60 by resetCaptchaButton.
	 */
	int countdownSeconds = 60;
	
	private void requestVerifyCode()
	{
		LogUtils.info("devuser", "RegisterPhoneActivity getVerifyCode() begin");
		// Re-read and trimmed here, so the request carries the same text that startCountdown just
		// validated.
		phone = phoneInput.getText().toString().trim();
		
		GetVerifyCodeRequest request  = new GetVerifyCodeRequest();
		request.tel = phone;
		request.action = request.signRegChangeTel(this.phone);
		JsonObjectRequest registerCodeRequest = new JsonObjectRequest(
				request.getUrl(), request.toJson(),
				new RegisterPhoneSuccessListener(this),
				new RegisterPhoneErrorListener(this));

		this.requestQueue.add(registerCodeRequest);
	}
	final void showToast(int errcode, String message)
	{
		ToastUtils.showToast(this, message, "s");
	}
	private static final Uri MAINFRAME_URI = Uri
			.parse("content://cn.itcact.db.provider.KidwatchContentProvider/mainframe");
	/**
	 * Re-enables the code button and the phone field and stops the countdown. A cancelled Timer
	 * cannot be reused, so startCountdown makes a fresh one on each start.
	 */
	final void resetCaptchaButton()
	{
		captchaButton.setText(getString(R.string.get_auth_again));
		captchaButton.setEnabled(true);
		phoneInput.setEnabled(true);
		captchaButton.setBackgroundColor(Color.parseColor("#ffffff"));
		captchaButton.setBackgroundResource(R.drawable.button_corner_default);
		if(timer != null)
		{
			timer.cancel();
		}
		
		if(countdownTask != null)
		{
			countdownTask.cancel();
		}
		countdownSeconds = 60;
	}
	private void registerSmsObserver()
	{
		ContentResolver resolver = getContentResolver();
		smsObserver = new RegisterPhoneSmsObserver(this, new Handler());
		// true also reports changes to child URIs of mainframe. The Handler created here on the
		// main thread receives onChange.
		resolver.registerContentObserver(MAINFRAME_URI, true, smsObserver);
	}

	private void startCountdown()
	{
		phone = phoneInput.getText().toString().trim();
		// Checks run in order: empty first, then isPhoneNumber. Unlike submitRegister, there is no
		// separate 11-character check here.
		if ("".equals(phone)) {
			ToastUtils.showToast(RegisterPhoneActivity.this,
					getString(R.string.please_input_phonenumber),
					"s");

		} 
		else if (!AppUtils.getInstance().isPhoneNumber(
				phone)) {
			ToastUtils.showToast(RegisterPhoneActivity.this,
					getString(R.string.phone_input_error),
					"s");
		}
		else {
			requestVerifyCode();
			// The button and the phone field stay locked while the countdown runs, so the number
			// cannot change between sending the request and entering the code.
			captchaButton.setEnabled(false);
			phoneInput.setEnabled(false);
			captchaButton.setBackgroundResource(R.drawable.button_corner_inable);
			
			timer = new Timer();
			countdownTask = new RegisterPhoneCountdownTask(this);
			// The first tick fires immediately, then one every 1000 ms on the Timer's background
			// thread.
			timer.schedule(countdownTask, 0, 1000);
		}
	}
	
	private void submitRegister()
	{
		phone = phoneInput.getText().toString().trim();
		// Checks stop at the first failure, each with its own toast: empty number, fewer than 11
		// characters, failing isPhoneNumber, then an empty code or one shorter than 4. A
		// seven-character number gets the length toast, and isPhoneNumber is never called.
		if ("".equals(phone)) {
			ToastUtils.showToast(RegisterPhoneActivity.this,
					getString(R.string.please_input_phonenumber),
					"s");

		}else if (phone.length() < 11) {
			ToastUtils.showToast(RegisterPhoneActivity.this,
					getString(R.string.input_thenumber_phone),
					"s");

		}
		else if (!AppUtils.getInstance().isPhoneNumber(
				phone)) {
			ToastUtils.showToast(RegisterPhoneActivity.this,
					getString(R.string.phone_input_error),
					"s");
		}
		else
		{
			identifyingCode = identifyingCodeInput.getText().toString().trim();
			if ("".equals(identifyingCode)) {
				ToastUtils.showToast(RegisterPhoneActivity.this,
						getString(R.string.please_input_identifying_code),
						"s");

			}else if (identifyingCode.length() < 4) {
				ToastUtils.showToast(RegisterPhoneActivity.this,
						getString(R.string.auth_error),
						"s");

			}else{
				// Values and keys pair by position, so identifyingCode is stored under "serial"
				// and phone under "tel".
				PreferenceHelper.getInstance().putAll(this, new Object[]{identifyingCode, phone}, new String[]{"serial", "tel"});
				startActivity(new Intent(RegisterPhoneActivity.this,
						NextStepRegisterPhoneActivity.class));
			}
		}
	}
	private void openEmailRegister()
	{
		startActivity(new Intent(this, EmailRegisterActivity.class));
	}
	
	private boolean isChineseLanguage()
	{
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		LogUtils.error("RegisterPhoneActivity", "current language is:" + language);
		
		// Tests only the end of the language code. The result feeds only the empty branch in
		// onClick.
		return language.endsWith("zh");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_back_btn:
			this.finish();
			break;
		case R.id.captcha_button:
			startCountdown();
			break;
		case R.id.next_step:
			submitRegister();
			break;
		case R.id.email_register:
			openEmailRegister();
			break;
		case R.id.confirm_agreement:
			// Each tap flips the flag, so two taps restore the first state. The button's enabled
			// state, text color and icon all follow the new value.
			agreementConfirmed = !agreementConfirmed;
			nextStepButton.setEnabled(agreementConfirmed);
			if(agreementConfirmed)
			{
				nextStepButton.setTextColor(Color.parseColor("#025d70"));
				this.agreementIcon.setImageResource(R.drawable.login_sign_pwd_off_on);
			}
			else
			{
				nextStepButton.setTextColor(Color.parseColor("#c7c7cd"));
				this.agreementIcon.setImageResource(R.drawable.login_sign_pwd_off);
			}
			break;
		case R.id.user_agreement:
			// the language is only logged; the same page opens for every locale
			if(this.isChineseLanguage())
			{
				
			}
			Uri uri = Uri.parse("http://m.vendor.example/");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_phone_layout);
		requestQueue = Volley.newRequestQueue(this);
		// Agreement counts as accepted from the start, so the first tap on the icon turns it off.
		agreementConfirmed = true;
		
		registerSmsObserver();
		handler = new RegisterPhoneCountdownHandler(this);
		
		phoneInput = (EditText)findViewById(R.id.phone_number);
		identifyingCodeInput = (EditText)findViewById(R.id.Identifying_Code);
		
		emailRegisterView = (TextView)findViewById(R.id.email_register);
		emailRegisterView.setText(Html.fromHtml("<u>"+this.getString(R.string.or_register_email)+"</u>"));
		emailRegisterView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		emailRegisterView.setOnClickListener(this);
		
		backLayout = (LinearLayout)findViewById(R.id.top_back_btn);
		backLayout.setOnClickListener(this);
		
		userAgreementView = (TextView)findViewById(R.id.user_agreement);
		userAgreementView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		userAgreementView.setOnClickListener(this);

		nextStepButton = (Button)findViewById(R.id.next_step);
		nextStepButton.setOnClickListener(this); 
		
		captchaButton = (Button)findViewById(R.id.captcha_button);
		captchaButton.setOnClickListener(this);
		
		agreementIcon = (ImageView)findViewById(R.id.confirm_agreement);
		agreementIcon.setOnClickListener(this);
		
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back finishes the activity straight away, with no confirm dialog, and the default
			// key handling still runs afterwards.
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Unregisters the observer and clears the field. It then stops the queue, so no queued
		// request reaches listeners that hold this activity, and then cancels the countdown.
		if (smsObserver != null) {
			getContentResolver().unregisterContentObserver(smsObserver);
			smsObserver = null;
		}
		if (requestQueue != null) {
			requestQueue.stop();
		}
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
	

}
