/*
 * Applies countdown ticks sent by CountdownTask to RegisterCaptchaActivityV2. A positive msg.arg1
 * is shown as the remaining seconds. Zero or less stops the Timer and its task, resets the count
 * and swaps the countdown layout for the re-request one.
 */
package com.priraro.mangoplus.register;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class CaptchaCountdownHandler extends Handler {
	final RegisterCaptchaActivityV2 activity;

	CaptchaCountdownHandler(RegisterCaptchaActivityV2 activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.arg1 > 0) {
			activity.captchaTimeView.setText("" + msg.arg1);
		} else {
			activity.timer.cancel();
			activity.countdownTask.cancel();
			activity.resetCountdown();
			activity.regetLayout.setVisibility(View.VISIBLE);
			activity.sixtySecondsLayout.setVisibility(View.GONE);
		}
	}
}
