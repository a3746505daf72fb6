/*
 * Timer task that drives the voice-playback animation. On each run it posts a code-9 message to
 * the UI handler with the current frame in arg1 and the channel given to the constructor in arg2.
 */
package com.priraro.mangoplus.singlechat;

import android.os.Message;

import java.util.TimerTask;

class RecordLevelTask extends TimerTask {
	final SingleIMActivity activity;
	final int channel;

	RecordLevelTask(SingleIMActivity activity,final int channel) {
		this.activity = activity;
		this.channel = channel;
	}

	@Override
	public void run() {
		
		// A zero audioDuration posts nothing, so the animation stays still.
		if (activity.audioDuration != 0.0F) {
			// cycles the animation frame 3, 2, 1
			if (activity.audioState == 0)
				activity.audioState = 3;
			Message msg = activity.uiHandler.obtainMessage();
			msg.arg1 = activity.audioState;
			msg.arg2 = channel;
			msg.what = 9;
			activity.uiHandler.sendMessage(msg);
			// Example: with audioState at 0 it becomes 3, posts 3 and drops to 2. The next runs
			// post 2 and then 1, and the following run wraps back to 3.
			activity.audioState -= 1;
		}
	}
}
