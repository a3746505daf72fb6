/*
 * Success callback for setting a new phone number: it stops the captcha countdown, dismisses the
 * progress dialog, stores the new number, records an analytics event and closes the activity. The
 * response body is not read.
 */
package com.priraro.mangoplus.personalinfo;

import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import org.bugaxx.volley.Response.Listener;

class PhoneSetSuccessListener implements Listener {
    final PersonalInfoPhoneActivity activity;
    final CircleProgressDialog dialog;

    PhoneSetSuccessListener(final PersonalInfoPhoneActivity activity, final CircleProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void handleResponse(String response) {
        LogUtils.info("devlog5", "httpJsonSuccessed");
        // Both the task and its timer are cancelled, so no further tick posts a countdown message
        // to the closing activity.
        activity.countdownTask.cancel();
        activity.countdownTimer.cancel();
        dialog.dismiss();
        activity.saveNewPhone();
        MobclickAgent.onEvent(activity, "setPhoneNumFinishEvent");
        activity.finish();
    }

    @Override
    public void onResponse(Object obj) {
        handleResponse((String) obj);
    }
}
