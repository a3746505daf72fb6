/*
 * Screen for changing the account's phone number with a verification code. onCreate wires the
 * fields and builds CaptchaCountdownHandler. The get-code button runs sendCaptcha, which checks
 * the number, requests a code through VerifyCodeListener and VerifyCodeErrorListener, and starts a
 * one-second Timer with CountdownTask while the button is disabled. Confirm runs
 * submitPhoneChange, which checks the number and code and posts the change, with a progress
 * dialog, to PhoneSetSuccessListener and PhoneSetErrorListener. saveNewPhone writes newPhoneNumber
 * locally and broadcasts it, while resetCaptchaButton restores the button and the 60-second
 * counter. newPhoneNumber is overwritten on every send or submit.
 */
package com.priraro.mangoplus.personalinfo;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.beans.http.account.GetVerifyCodeRequest;
import com.priraro.mangoplus.beans.http.needlogin.ChangeTelReq;
import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dao.UserDao;
import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.BroadcastUtils;
import com.priraro.mangoplus.utils.PreferenceHelper;
import com.priraro.mangoplus.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.bugaxx.volley.RequestQueue;
import org.bugaxx.volley.toolbox.JsonObjectRequest;
import org.bugaxx.volley.toolbox.Volley;

public class PersonalInfoPhoneActivity extends Activity implements View.OnClickListener {
    Button               captchaButton;                                                        // 获取验证码按钮;
    private EditText     captchaInput;                                                         // 验证码输入框;
    private String       captchaCode;
    private TextView     confirmButton;
    /**
     * Both countdown fields are replaced on each send, and only the latest pair is cancelled by
     * resetCaptchaButton or onDestroy.
     */
    TimerTask                countdownTask;
    Timer                    countdownTimer;
    Handler                  handler;
    ImageView                deletePhoneButton;
    private EditText         newPhoneNumberInput;

    private String           oldPhone;
    private TextView         oldPhoneView;
    private String           userId;
    private String           token;
    private RequestQueue     requestQueue;

    /**
     * 重置按钮状态
     */
    final void resetCaptchaButton() {
        captchaButton.setEnabled(true);
        captchaButton.setText(getString(R.string.get_captcha_after_button));
        captchaButton.setBackgroundResource(R.drawable.button_corner_default);
        // The null checks cover a reset before any code was requested; a cancelled Timer cannot
        // schedule again, so sendCaptcha always makes a new one.
        if (null != countdownTimer) {
            countdownTimer.cancel();
        }
        if (null != countdownTask) {
            countdownTask.cancel();
        }
        // Restores the full 60 seconds so the next countdown starts from the top.
        seconds = 60;
    }

    /**
     * resultCode is not used; only msg is shown.
     */
    final void showMessage(final int resultCode, final String msg) {
        ToastUtils.showToast(this, msg, "s");
    }

    private void requestCaptcha() {
        GetVerifyCodeRequest reg = new GetVerifyCodeRequest();
        reg.tel = newPhoneNumber;
        // action is derived from the same number that is placed in tel.
        reg.action = reg.signRegChangeTel(newPhoneNumber);
        JsonObjectRequest requestCodeRequest = new JsonObjectRequest(reg.getUrl(), reg.toJson(),
                new VerifyCodeListener(this), new VerifyCodeErrorListener(this));
        requestQueue.add(requestCodeRequest);
    }

    private void sendCaptcha() {
        newPhoneNumber = newPhoneNumberInput.getText().toString().trim();
        // The number was trimmed, so input that is only whitespace counts as empty.
        if ("".equals(newPhoneNumber)) {
            ToastUtils.showToast(this, getString(R.string.please_input_phonenumber), "s");
        } else if (false == AppUtils.getInstance().isPhoneNumber(newPhoneNumber)) {
            ToastUtils.showToast(this, getString(R.string.phone_input_error), "s");
        } else {
            // The request is queued before the button locks and the countdown begins; the first
            // tick runs at once, with a delay of 0, and then every 1000 ms.
            requestCaptcha();
            captchaButton.setEnabled(false);
            captchaButton.setBackgroundResource(R.drawable.button_corner_inable);
            countdownTimer = new Timer();
            countdownTask = new CountdownTask(this);
            countdownTimer.schedule(countdownTask, 0L, 1000L);
        }
    }

    /**
     * Uses newPhoneNumber from the last send or submit; it updates the row for userId and
     * broadcasts the number under the extra phone_num.
     */
    final void saveNewPhone() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("tel", newPhoneNumber);
        UserDao personalInfoDao = InstanceFactory.createInstance(UserDao.class);
        personalInfoDao.updateByUserId(userId, contentValues);
        BroadcastUtils.sendBroadcastWithExtra(this, "modify_phonenum", "phone_num", newPhoneNumber);
    }

    private void submitPhoneChange() {
        newPhoneNumber = newPhoneNumberInput.getText().toString().trim();
        captchaCode = captchaInput.getText().toString().trim();
        if ("".equals(newPhoneNumber)) {
            ToastUtils.showToast(this, getString(R.string.please_input_phonenumber), "s");
        } else if (false == AppUtils.getInstance().isPhoneNumber(newPhoneNumber)) {
            ToastUtils.showToast(this, getString(R.string.phone_input_error), "s");
        } else if ("".equals(captchaCode)) {
            ToastUtils.showToast(this, getString(R.string.please_input_identifying_code), "s");
        } else if (captchaCode != null && captchaCode.length() < 4) {
            ToastUtils.showToast(this, getString(R.string.auth_error), "s");
        } else {
            // Each submit gets its own progress dialog, handed to both listeners so whichever one
            // responds can close it.
            CircleProgressDialog mLoadingDialog = new CircleProgressDialog(this).setProgressLayout(R.drawable.refresh_normal);
            mLoadingDialog.show();
            ChangeTelReq reg = new ChangeTelReq();
            reg.user_id = userId;
            reg.token = token;
            reg.new_tel = newPhoneNumber;
            reg.verify_code = captchaCode;
            JsonObjectRequest loginRequest = new JsonObjectRequest(reg.getUrlPath(), reg.toJson(),
                    new PhoneSetSuccessListener(this, mLoadingDialog), new PhoneSetErrorListener(this, mLoadingDialog));
            requestQueue.add(loginRequest);
        }
    }

    @Override
    public void onClick(final View v) {
        // Back closes the screen, right submits, the code button requests a code and the delete
        // icon clears the number field.
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.right:
            submitPhoneChange();
            break;
        case R.id.get_identify_code:
            sendCaptcha();
            break;
        case R.id.delete_phone:
            newPhoneNumberInput.setText("");
            break;
        }
    }

    private String           newPhoneNumber;
    private ImageView        backButton;
    private TextView         titleView;
    /**
     * Countdown value that starts at 60 and is set back to 60 by resetCaptchaButton; it is
     * package-visible, so classes of this package can reach it.
     */
    int                      seconds = 60;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_info_phone);
        requestQueue = Volley.newRequestQueue(this);
        userId = PreferenceHelper.getInstance().getStringOrEmpty(this, "user_id");
        token = PreferenceHelper.getInstance().getStringOrEmpty(this, "token");
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getString(R.string.change_phone));
        confirmButton = (TextView) findViewById(R.id.right);
        confirmButton.setText(getString(R.string.ok));
        confirmButton.setOnClickListener(this);
        captchaButton = (Button) findViewById(R.id.get_identify_code);
        captchaButton.setOnClickListener(this);
        newPhoneNumberInput = (EditText) findViewById(R.id.phone_number);
        deletePhoneButton = (ImageView) findViewById(R.id.delete_phone);
        deletePhoneButton.setOnClickListener(this);
        newPhoneNumberInput.addTextChangedListener(new PhoneTextWatcher(this));
        captchaInput = (EditText) findViewById(R.id.identify_code);
        oldPhoneView = (TextView) findViewById(R.id.current_phone);
        // The current number comes from the phone extra; if that extra is absent, the notice text
        // ends with null.
        oldPhone = getIntent().getStringExtra("phone");
        oldPhoneView.setText(getString(R.string.change_phone_notice) + oldPhone);
        handler = new CaptchaCountdownHandler(this);
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        // Cancelling the timer here stops further CountdownTask ticks once the screen is gone.
        if (null != countdownTimer) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }
}
