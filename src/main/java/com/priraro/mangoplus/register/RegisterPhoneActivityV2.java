/*
 * Phone-number step of registration that asks the user to confirm the number before moving on. The
 * captcha button sends a verify-code request through the activity's Volley queue and starts a
 * one-second Timer countdown. Next, or the tt_next_step view, checks the number, stores it under
 * "tel" and opens a two-button confirm dialog whose callback holds this activity. An agreement
 * toggle enables both next controls together. A content observer on the mainframe URI lives from
 * onCreate to onDestroy, and onResume and onPause report the page to an analytics agent.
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
import com.priraro.mangoplus.leftpersonalcenter.ProtocalActivity;
import com.priraro.mangoplus.ui.CircleDialog;
import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.LogUtils;
import com.priraro.mangoplus.utils.PreferenceHelper;
import com.priraro.mangoplus.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.bugaxx.volley.RequestQueue;
import org.bugaxx.volley.toolbox.JsonObjectRequest;
import org.bugaxx.volley.toolbox.Volley;

public class RegisterPhoneActivityV2 extends Activity implements OnClickListener {
	EditText phoneInput;
	private  EditText identifyingCodeInput;
	private  String phone;
	private LinearLayout backLayout;
	private TextView emailRegisterView;
	private TextView userAgreementView;
	private Button nextStepButton;
	Button captchaButton;
	private boolean agreementConfirmed;
	private ImageView agreementIcon;
	
	TimerTask countdownTask;
	Timer timer;
	
	Handler handler;
	
	/**
	 * Seconds left in the resend countdown, starting at 60 with one tick per second.
	 */
	int countdownSeconds = 60;
	
	private RequestQueue requestQueue;
	
	private RegisterPhoneV2SmsObserver smsObserver;
	
	private static final Uri MAINFRAME_URI = Uri
			.parse("content://cn.itcact.db.provider.KidwatchContentProvider/mainframe");
	
	
	/**
	 * Second next-step control. It is enabled, colored and clicked the same way as nextStepButton.
	 */
	private TextView ttNextStepView;
	
	/**
	 * Package-private and final, so helpers in this package that hold the activity can call it. It
	 * re-reads the trimmed number, so the request matches the text at send time.
	 */
	final void requestVerifyCode()
	{
		LogUtils.info("devuser", "RegisterPhoneActivityV2 getVerifyCode() begin");
		phone = phoneInput.getText().toString().trim();
		
		GetVerifyCodeRequest request  = new GetVerifyCodeRequest();
		request.tel = phone;
		request.action = request.signRegChangeTel(this.phone);
		JsonObjectRequest registerCodeRequest = new JsonObjectRequest(
				request.getUrl(), request.toJson(),
				new RegisterPhoneV2SuccessListener(this),
				new RegisterPhoneV2ErrorListener(this));

		// Turns off Volley's response cache for this request, so each attempt goes to the network.
		registerCodeRequest.setShouldCache(false);
		this.requestQueue.add(registerCodeRequest);
	}
	final void showToast(int errcode, String message)
	{
		ToastUtils.showToast(this, message, "s");
	}
	
	private void showConfirmPhoneDialog(String phoneNumber)
	{
		// The formatted number is shown two blank lines below the message, so the user confirms
		// the exact number that was just saved.
		String formattedPhone = AppUtils.getInstance().formatPhoneNumber(phoneNumber);
		CircleDialog dialog = new CircleDialog(this, R.style.create_circle_dialog, R.layout.update_version_layout);
		dialog.showTwoButtonDialog(getResources().getString(R.string.confirm_phone_title), 
				getResources().getString(R.string.confirm_phone_message) + "\r\n\r\n" + formattedPhone,
				getResources().getString(R.string.ok),
				getResources().getString(R.string.cancel), new RegisterPhoneV2Callback(this));
	}
	
	private void registerSmsObserver()
	{
		ContentResolver resolver = getContentResolver();
		smsObserver = new RegisterPhoneV2SmsObserver(this, new Handler());
		// true also reports changes to child URIs. The Handler created here on the main thread
		// receives onChange.
		resolver.registerContentObserver(MAINFRAME_URI, true, smsObserver);
	}

	private void startCountdown()
	{
		phone = phoneInput.getText().toString().trim();
		// Only emptiness is checked before the request is sent. The 11-character check is in
		// submitPhoneNumber.
		if ("".equals(phone)) {
			ToastUtils.showToast(RegisterPhoneActivityV2.this,
					getString(R.string.please_input_phonenumber),
					"s");

		}
		else {
			requestVerifyCode();
			captchaButton.setEnabled(false);
			phoneInput.setEnabled(false);
			captchaButton.setBackgroundResource(R.drawable.button_corner_inable);
			
			// A new Timer is made on each start, because a cancelled Timer cannot schedule again.
			// The first tick is immediate, then one every 1000 ms on the timer thread.
			timer = new Timer();
			countdownTask = new RegisterPhoneV2CountdownTask(this);
			timer.schedule(countdownTask, 0, 1000);
		}
	}
	
	private void submitPhoneNumber()
	{
		phone = phoneInput.getText().toString().trim();
		// Empty input, or input under 11 characters such as a ten-digit entry, gets a toast and
		// stops. Otherwise the number is saved under "tel" before the dialog opens, and
		// RegisterCaptchaActivityV2 reads it from there.
		if ("".equals(phone)) {
			ToastUtils.showToast(RegisterPhoneActivityV2.this,
					getString(R.string.please_input_phonenumber),
					"s");

		}else if (phone.length() < 11) {
			ToastUtils.showToast(RegisterPhoneActivityV2.this,
					getString(R.string.input_thenumber_phone),
					"s");

		}
		else
		{
			PreferenceHelper.getInstance().putAll(this, new Object[]{phone}, new String[]{"tel"});
			this.showConfirmPhoneDialog(phone);
		}
	}
	private void openEmailRegister()
	{
		startActivity(new Intent(this, EmailRegisterActivity.class));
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
			submitPhoneNumber();
			break;
		case R.id.email_register:
			openEmailRegister();
			break;
		case R.id.confirm_agreement:
			LogUtils.info("devuser", "RegisterPhoneActivity.java case R.id.confirm_agreement");
			// Flipping also disables both next controls at once, so neither path to
			// submitPhoneNumber responds while unchecked.
			agreementConfirmed = !agreementConfirmed;
			nextStepButton.setEnabled(agreementConfirmed);
			ttNextStepView.setEnabled(agreementConfirmed);
			if(agreementConfirmed)
			{
				LogUtils.info("devuser", "RegisterPhoneActivity.java case R.id.confirm_agreement mFlagConfirmAgreement is true");
				nextStepButton.setTextColor(Color.parseColor("#025d70"));
				ttNextStepView.setTextColor(Color.parseColor("#e76153"));
				this.agreementIcon.setImageResource(R.drawable.agree_icon);
			}
			else
			{
				LogUtils.info("devuser", "RegisterPhoneActivity.java case R.id.confirm_agreement mFlagConfirmAgreement is false");
				nextStepButton.setTextColor(Color.parseColor("#c7c7cd"));
				ttNextStepView.setTextColor(Color.parseColor("#eeb7b1"));
				this.agreementIcon.setImageResource(R.drawable.notagree_icon);
			}
			break;
		case R.id.user_agreement:
			// Opens the in-app agreement screen rather than a browser page.
			startActivity(new Intent(this, ProtocalActivity.class));
			break;
		case R.id.tt_next_step:
			this.submitPhoneNumber();
			break;
		default:
			break;
		}
		
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_phone_v2_layout);
		requestQueue = Volley.newRequestQueue(this);
		// Accepted by default, so the first tap on the icon turns it off and greys both next
		// controls.
		agreementConfirmed = true;
		
		registerSmsObserver();
		// Created on the main thread in onCreate. The countdown task built in startCountdown
		// receives this activity.
		handler = new RegisterPhoneV2CountdownHandler(this);
		
		phoneInput = (EditText)findViewById(R.id.phone_number);
		identifyingCodeInput = (EditText)findViewById(R.id.Identifying_Code);
		
		emailRegisterView = (TextView)findViewById(R.id.email_register);
		emailRegisterView.setText(Html.fromHtml("<u>"+this.getString(R.string.or_register_email)+"</u>"));
		emailRegisterView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		emailRegisterView.setOnClickListener(this);
		
		backLayout = (LinearLayout)findViewById(R.id.top_back_btn);
		backLayout.setOnClickListener(this);
		
		userAgreementView = (TextView)findViewById(R.id.user_agreement);
		userAgreementView.setOnClickListener(this);

		nextStepButton = (Button)findViewById(R.id.next_step);
		nextStepButton.setOnClickListener(this); 		
		
		ttNextStepView = (TextView)findViewById(R.id.tt_next_step);
		ttNextStepView.setOnClickListener(this);
		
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
			// Back finishes straight away, with no confirm dialog, and the default key handling
			// still runs after.
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Uses the same page name as onPageStart in onResume, so start and end are reported for
		// one page.
		MobclickAgent.onPageEnd("registPage");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("registPage");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// Releases the observer, the countdown timer and the request queue created during the
		// screen's life.
		super.onDestroy();
		if (smsObserver != null) {
			getContentResolver().unregisterContentObserver(smsObserver);
		}
		if (timer != null) {
			timer.cancel();
		}
		if (requestQueue != null) {
			requestQueue.stop();
		}
	}

}
