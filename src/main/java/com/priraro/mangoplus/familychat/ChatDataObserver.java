/*
 * Passes every change notification on the watched content to IMActivity.handleChatPush and ignores
 * the selfChange flag.
 */
package com.priraro.mangoplus.familychat;

import android.database.ContentObserver;
import android.os.Handler;

class ChatDataObserver extends ContentObserver {

	final IMActivity activity;
	
	ChatDataObserver(IMActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}
	
	@Override
	public void onChange(boolean selfChange) {
		activity.handleChatPush();
	}
}
