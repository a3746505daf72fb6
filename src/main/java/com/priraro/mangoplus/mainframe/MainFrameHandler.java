/*
 * Runs MainFramesActivity work on this handler's thread, chosen by message code. Code 0 clears
 * exitPressed, 1 refreshes the map fragment's members, 2 calls handleRegisterInviteNotify, and any
 * other code does nothing.
 */
package com.priraro.mangoplus.mainframe;

import android.os.Handler;
import android.os.Message;

class MainFrameHandler extends Handler {

	final MainFramesActivity activity;

	MainFrameHandler(MainFramesActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		default:
			break;
		case 0:
			activity.exitPressed = false;
			break;
		case 1:
			activity.mapFragment.refreshMembers(true);
			break;
		case 2:
			activity.handleRegisterInviteNotify();
			break;
		}
	}
}
