/*
 * Timer task for the phone screen's countdown. Each run posts the current countdownSeconds to the
 * activity's handler as arg1, and then decrements it.
 */
package com.priraro.mangoplus.register;

import android.os.Message;

import java.util.TimerTask;

class RegisterPhoneCountdownTask extends TimerTask {
	final RegisterPhoneActivity activity;

	RegisterPhoneCountdownTask(RegisterPhoneActivity activity) {
		this.activity = activity;
	}

	public void run() {
		Message msg = this.activity.handler.obtainMessage();
		msg.arg1 = this.activity.countdownSeconds;
		this.activity.handler.sendMessage(msg);
		this.activity.countdownSeconds -= 1;
	}
}
