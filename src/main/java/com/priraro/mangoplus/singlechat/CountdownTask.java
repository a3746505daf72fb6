/*
 * Timer task that posts one countdown tick to the activity's UI handler on each run, taking its
 * value from the shared static counter historyPageSize.
 */
package com.priraro.mangoplus.singlechat;

import android.os.Message;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
	final SingleIMActivity activity;

	CountdownTask(SingleIMActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Starting from 10, the runs post 10, 9, …, 1 and then do nothing once the counter reaches
		// 0, until other code resets it to 10.
		if (SingleIMActivity.historyPageSize != 0) {
			Message msg = activity.uiHandler.obtainMessage();
			msg.arg1 = SingleIMActivity.historyPageSize;
			msg.what = 16;
			activity.uiHandler.sendMessage(msg);
			SingleIMActivity.historyPageSize -= 1;
		} 
	}
}
