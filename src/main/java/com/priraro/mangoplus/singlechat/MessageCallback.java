/*
 * Handler callback for the recording's delayed UI steps. Code 2 shows the sixty-second notice,
 * starts the activity's timer and hides the recording panel. Code 4 hides the too-short notice.
 * RecordTouchListener posts these codes to historyHandler: 2 at fifty seconds after a press, and 4
 * at one second after a release that was too short.
 */
package com.priraro.mangoplus.singlechat;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.priraro.mangoplus.utils.LogUtils;

class MessageCallback implements Handler.Callback {
	final SingleIMActivity activity;

	MessageCallback(SingleIMActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {

		LogUtils.info("lixi", "---------- handleMessage msg = " + msg.what);
		if (msg.what == 2) {
			activity.sixtySecondLayout.setVisibility(View.VISIBLE);
			activity.startTimer();
			activity.recordingLayout.setVisibility(View.GONE);
		} else if (msg.what == 4) {
			activity.tooShortLayout.setVisibility(View.GONE);
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}

}
