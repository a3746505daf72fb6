/*
 * Timer task that posts the activity's current countdownSeconds to its handler and then decrements
 * it, so UI updates happen on the handler's thread; starting at 3, the ticks carry 3, 2, 1, 0.
 */
package com.priraro.mangoplus.register;

import android.os.Message;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
	final RegisterCaptchaActivityV2 activity;
	
	CountdownTask(RegisterCaptchaActivityV2 activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Message message = activity.handler.obtainMessage();
		message.arg1 = activity.countdownSeconds;
		activity.handler.sendMessage(message);
		activity.countdownSeconds --;
	}

}
