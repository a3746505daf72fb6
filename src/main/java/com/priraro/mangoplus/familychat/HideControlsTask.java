/*
 * Timer task that marks the ZoomImageView's press as long, cancels and clears its longPressTimer,
 * and then sends a message to the view's handler.
 */
package com.priraro.mangoplus.familychat;

import android.os.Message;

import java.util.TimerTask;

class HideControlsTask extends TimerTask {
	final ZoomImageView view;
	
	HideControlsTask(final ZoomImageView view) {
		super();
		this.view = view;
	}

	@Override
	public void run() {
		view.longPressed = true;

		if (view.longPressTimer != null) {
			view.longPressTimer.cancel();
			view.longPressTimer = null;
		}
		Message msg = view.handler.obtainMessage();
		view.handler.sendMessage(msg);

	}
}
