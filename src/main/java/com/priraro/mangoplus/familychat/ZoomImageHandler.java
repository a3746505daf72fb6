/*
 * Opens the ZoomImageView's choose dialog for any message it receives, on the looper of the thread
 * that created it.
 */
package com.priraro.mangoplus.familychat;

import android.os.Handler;
import android.os.Message;

class ZoomImageHandler extends Handler {
	final ZoomImageView view;
	ZoomImageHandler(final ZoomImageView view) {
		super();
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		view.showChooseDialog();
	}
}
