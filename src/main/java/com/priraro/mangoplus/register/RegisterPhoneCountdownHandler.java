package com.priraro.mangoplus.register;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.priraro.mangoplus.R;

/**
 * Receives countdown ticks posted by RegisterPhoneCountdownTask from the Timer thread. arg1 holds
 * the seconds left.
 */
class RegisterPhoneCountdownHandler extends Handler {
    final RegisterPhoneActivity activity;

    RegisterPhoneCountdownHandler(RegisterPhoneActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // While seconds remain, the button shows the number followed by the countdown suffix, e.g.
        // 59 gives "59" plus that string.
        if (msg.arg1 > 0) {
            this.activity.captchaButton
                    .setText(msg.arg1 + this.activity.getString(R.string.get_captcha_after_count));
        } else {
            // At zero, phone input and the button are re-enabled and the timer and task are
            // cancelled. countdownSeconds goes back to 60 so the next request counts down from the
            // start.
            this.activity.captchaButton
                    .setText(this.activity.getString(R.string.get_auth_again));
            this.activity.captchaButton.setEnabled(true);
            this.activity.phoneInput.setEnabled(true);
            this.activity.captchaButton.setBackgroundColor(Color
                    .parseColor("#ffffff"));
            this.activity.captchaButton
                    .setBackgroundResource(R.drawable.button_corner_default);
            this.activity.timer.cancel();
            this.activity.countdownTask.cancel();
            this.activity.countdownSeconds = 60;
        }
    }
}
