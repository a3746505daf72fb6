/*
 * Applies the countdown ticks that RegisterPhoneV2CountdownTask posts, using the seconds left
 * carried in arg1. While that number is positive, it is shown on the captcha button. At zero or
 * below, the button and the phone input are re-enabled, the timer and the task are cancelled, and
 * countdownSeconds goes back to 60 so the next request starts a full count.
 */
package com.priraro.mangoplus.register;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.priraro.mangoplus.R;

class RegisterPhoneV2CountdownHandler extends Handler {
    final RegisterPhoneActivityV2 activity;

    RegisterPhoneV2CountdownHandler(RegisterPhoneActivityV2 activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.arg1 > 0) {
            // For example, arg1 = 42 shows "42" followed by the get_captcha_after_count string.
            this.activity.captchaButton.setText(msg.arg1 + this.activity.getString(R.string.get_captcha_after_count));
        } else {
            this.activity.captchaButton.setText(this.activity.getString(R.string.get_auth_again));
            this.activity.captchaButton.setEnabled(true);
            this.activity.phoneInput.setEnabled(true);
            this.activity.captchaButton.setBackgroundColor(Color.parseColor("#ffffff"));
            this.activity.captchaButton.setBackgroundResource(R.drawable.button_corner_default);
            this.activity.timer.cancel();
            this.activity.countdownTask.cancel();
            this.activity.countdownSeconds = 60;
        }
    }
}
