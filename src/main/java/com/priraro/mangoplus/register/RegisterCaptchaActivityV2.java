/*
 * Shows the phone number saved under the "tel" preference and lets the user type the SMS
 * verification code, check it with the server, or ask for a new one. onCreate wires the views,
 * registers two content observers and starts a one-second Timer countdown at once. Clicks go
 * through onClick to the exit dialog, the submit path or the resend path. All network calls share
 * one Volley queue owned by the activity, with listener objects that receive this activity and,
 * for the check, the progress dialog. The timer, observers and queue are released in onDestroy.
 */
package com.priraro.mangoplus.register;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.beans.http.account.CheckVerifyCodeRequest;
import com.priraro.mangoplus.beans.http.account.GetVerifyCodeRequest;
import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.ui.CircleDialog;
import com.priraro.mangoplus.ui.ClearEditText;
import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.LogUtils;
import com.priraro.mangoplus.utils.PreferenceHelper;
import com.priraro.mangoplus.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.bugaxx.volley.RequestQueue;
import org.bugaxx.volley.toolbox.JsonObjectRequest;
import org.bugaxx.volley.toolbox.Volley;

public class RegisterCaptchaActivityV2 extends Activity implements OnClickListener {
	
	private TextView phoneView;
	/**
	 * Package-private fields like this one can be reached by the helper classes in this package
	 * that take the activity as a constructor argument.
	 */
	ClearEditText captchaInput;
	
	private LinearLayout backLayout;
	TextView captchaTimeView;
	private Button regetButton;
	TextView submitView;
	String verifyCode;
	private String phone;
	TimerTask countdownTask;
	LinearLayout sixtySecondsLayout;
	LinearLayout regetLayout;
	
	Timer timer;
	
	Handler handler ;
	
	/**
	 * Seconds left in the resend countdown. resetCountdown and the resend click set it back to 60,
	 * and with the 1000 ms period from startCountdown that is one tick per second for about a
	 * minute.
	 */
	int countdownSeconds = 60;
	
	/**
	 * Built during field initialization, before onCreate runs, and attached to the captcha input
	 * there.
	 */
	TextWatcher captchaWatcher = new CaptchaTextWatcher(this);
	
	private RequestQueue requestQueue;
	private ContentObserver smsObserver;
	private ContentObserver mainframeObserver;
	private static final Uri SMS_URI = Uri
			.parse("content://cn.itcact.db.provider.KidwatchContentProvider/sms");
	private void registerSmsObserver()
	{
		ContentResolver resolver = getContentResolver();
		// The Handler is created on the thread running onCreate, which is the main thread, so
		// onChange callbacks are posted there. Passing true also reports changes under child URIs
		// of the sms path.
		smsObserver = new CaptchaSmsObserver(this, new Handler());
		resolver.registerContentObserver(SMS_URI, true, smsObserver);

	}
	final void showToast(int errcode, String message)
	{
		ToastUtils.showToast(this, message, "s");
	}
	private static final Uri MAINFRAME_URI = Uri
			.parse("content://cn.itcact.db.provider.KidwatchContentProvider/mainframe");
	private void registerMainframeObserver()
	{
		ContentResolver resolver = getContentResolver();
		mainframeObserver = new CaptchaFinishObserver(this, new Handler());
		// Unlike the sms observer, false limits notifications to this exact URI and not its
		// descendants.
		resolver.registerContentObserver(MAINFRAME_URI, false, mainframeObserver);
	}
	/**
	 * Stops the running countdown and shows 60 again. Timer.cancel drops all scheduled tasks, and
	 * a cancelled Timer cannot schedule again, which is why startCountdown always builds a new
	 * Timer.
	 */
	final void resetCountdown()
	{
		if(timer != null)
		{
			timer.cancel();
		}
		
		if(countdownTask != null)
		{
			countdownTask.cancel();
		}
		countdownSeconds = 60;
		captchaTimeView.setText(String.valueOf(60));
	}
	
	private void startCountdown()
	{
		// A delay of 0 fires the first tick at once, then one every 1000 ms on the Timer's own
		// background thread, not the main thread.
		timer = new Timer();
		countdownTask = new CountdownTask(this);
		timer.schedule(countdownTask, 0, 1000);
	}
	private void showExitDialog()
	{
		CircleDialog dialog = new CircleDialog(this, R.style.create_circle_dialog, R.layout.exit_dialog);
		
		dialog.showPromptDialog(new RegisterCaptchaCallback(this), "验证码短信可能略有延迟，\r\n\r\n确定返回并重新开始？");
	}
	private void getVerifyCode2()
	{
		LogUtils.info("devuser", "RegisterCaptchaActivityV2 getVerifyCode() begin");
		GetVerifyCodeRequest request = new GetVerifyCodeRequest();
		request.tel = phone;
		// action is derived from the same phone number before toJson builds the body, so the
		// request carries both tel and action.
		request.action = request.signRegChangeTel(this.phone);
		JsonObjectRequest registerCodeRequest = new JsonObjectRequest(
				request.getUrl(), request.toJson(),
				new RegisterCaptchaVerifyCodeListener(this),
				new RegisterCaptchaErrorListener(this));

		// The success and error listeners hold this activity, and the queue is stopped in
		// onDestroy.
		this.requestQueue.add(registerCodeRequest);
		
	}
	
	/**
	 * The progress dialog is shown only after the length check passes. Both listeners get the dialog so
	 * either one can close it when the request ends.
	 */
	private void submitVerifyCode()
	{
		final CircleProgressDialog progressDialog = new CircleProgressDialog(this).setProgressLayout(R.drawable.refresh_normal);
		// Input that fails isMinLengthFour gets only the error toast: no request is sent and the
		// dialog built above is never shown.
		if(AppUtils.getInstance().isMinLengthFour(verifyCode))
		{
			progressDialog.show();
			CheckVerifyCodeRequest request = new CheckVerifyCodeRequest();
			request.tel = phone;
			request.verify_code = verifyCode;
			JsonObjectRequest registerCodeRequest = new JsonObjectRequest(
					request.getUrl(), request.toJson(),
					new RegisterCaptchaCheckListener(this, progressDialog),
					new CaptchaErrorListener(this, progressDialog));

			this.requestQueue.add(registerCodeRequest);
		}
		else
		{
			showToast(0, "验证码错误");
		}
		
		
	}
	 
	private void readCaptchaAndSubmit()
	{
		// Read at click time, so the check always uses what is in the input now.
		verifyCode = captchaInput.getText().toString();
		submitVerifyCode();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_btn:
			showExitDialog();
			break;
		case R.id.submit:
			LogUtils.info("devuser", "RegisterCaptchaActivity.java onClick case R.id.submit");
			readCaptchaAndSubmit();
			break;
		case R.id.reget_captcha_button:
			// Swaps the resend button area for the countdown area, then sends the new request and
			// restarts the one-minute count.
			regetLayout.setVisibility(View.GONE);
			sixtySecondsLayout.setVisibility(View.VISIBLE);
			LogUtils.info("devuser", "RegisterCaptchaActivityV2 onClick case R.id.reget_captcha_button");
			getVerifyCode2();
			countdownSeconds = 60;
			startCountdown();
			break;
		default:
			break;
		}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_captcha_v2_layout);
		requestQueue = Volley.newRequestQueue(this);
		LogUtils.info("devuser", "RegisterCaptchaActivityV2 onCreate");
		registerMainframeObserver();
		
		submitView = (TextView)findViewById(R.id.submit);
		submitView.setOnClickListener(this);
		// Submit starts disabled, and nothing in onCreate enables it.
		submitView.setEnabled(false);
		
		captchaTimeView = (TextView)findViewById(R.id.captcha_time);
		// RegisterPhoneActivityV2 writes the number under this "tel" key before opening its
		// confirm dialog.
		phone = PreferenceHelper.getInstance().getStringOrEmpty(this, "tel");
		phoneView = (TextView)findViewById(R.id.phone);
		
		phoneView.setText(AppUtils.getInstance().formatPhoneNumber(phone));
		captchaInput = (ClearEditText)findViewById(R.id.captcha);
		captchaInput.addTextChangedListener(captchaWatcher);
		
		sixtySecondsLayout = (LinearLayout)findViewById(R.id.captcha_sixty_seconds);
		
		regetLayout = (LinearLayout)findViewById(R.id.reget_captcha);
		regetButton = (Button)findViewById(R.id.reget_captcha_button);
		regetButton.setOnClickListener(this);
		
		
		backLayout = (LinearLayout)findViewById(R.id.top_back_btn);
		backLayout.setOnClickListener(this);
		
		registerSmsObserver();
		// The Handler is created on the main thread before startCountdown runs, so the field is
		// already set when the first tick fires with no delay.
		handler = new CaptchaCountdownHandler(this);
		
		// The countdown begins as soon as the screen opens. onCreate sends no code request; only
		// the resend click does.
		startCountdown();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean result = false;
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back asks for confirmation through the exit dialog. Returning true consumes the key,
			// so the activity does not finish on its own.
			showExitDialog();
			result = true;
		}
		else
		{
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}
	@Override
	protected void onDestroy() {
		// Releases what onCreate and the resend path acquired. Stopping the queue means pending
		// requests are no longer dispatched to listeners that hold this activity.
		ContentResolver resolver = getContentResolver();
		if(smsObserver != null)
		{
			resolver.unregisterContentObserver(smsObserver);
		}
		if(mainframeObserver != null)
		{
			resolver.unregisterContentObserver(mainframeObserver);
		}
		if (requestQueue != null) {
			requestQueue.stop();
		}
		if(timer != null)
		{
			timer.cancel();
		}
		super.onDestroy();
	}

}
