/*
 * Shows the captcha countdown on the activity's captcha button: a positive seconds value in arg1
 * is shown with a suffix string, and zero or less calls the activity's resetCaptchaButton.
 */
package com.priraro.mangoplus.personalinfo;

import android.os.Handler;
import android.os.Message;

import com.priraro.mangoplus.R;

class CaptchaCountdownHandler extends Handler {
    final PersonalInfoPhoneActivity activity;

    CaptchaCountdownHandler(final PersonalInfoPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.arg1 > 0) {
            activity.captchaButton.setText(msg.arg1 + activity.getString(R.string.get_captcha_after_count));
            return;
        }
        activity.resetCaptchaButton();
    }
}
