/*
 * Handles a successful captcha-check response. It hides the loading dialog, saves the activity's
 * verifyCode in preferences under "serial", and then opens RegisterSetInfoActivity. onResponse
 * casts the raw response to String and passes it on.
 */
package com.priraro.mangoplus.register;

import android.content.Intent;

import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.utils.LogUtils;
import com.priraro.mangoplus.utils.PreferenceHelper;

import org.bugaxx.volley.Response.Listener;

class RegisterCaptchaCheckListener implements Listener {
    final CircleProgressDialog loadingDialog;
    final RegisterCaptchaActivityV2 activity;

    RegisterCaptchaCheckListener(RegisterCaptchaActivityV2 captchaActivity, CircleProgressDialog circleprogressdialog) {
        activity = captchaActivity;
        loadingDialog = circleprogressdialog;
    }

    public void onCheckCaptchaSuccess(String s) {
        LogUtils.info("dev", "RegisterCaptchaActivityV2.java checkCaptcha() httpJsonSuccessed");
        // The dialog is only dismissed while the activity is not finishing. A null dialog is
        // skipped.
        if (loadingDialog != null && !activity.isFinishing()) {
            loadingDialog.dismiss();
        }
        PreferenceHelper.getInstance().putAll(activity.getApplicationContext(), new Object [] {activity.verifyCode}, new String [] {"serial"});
        Intent intent = new Intent(activity.getApplicationContext(), RegisterSetInfoActivity.class);
        activity.startActivity(intent);
    }

    public void onResponse(Object obj) {
        // A response that is not a String throws ClassCastException here.
        onCheckCaptchaSuccess((String)obj);
    }
}
