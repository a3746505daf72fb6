/*
 * Passes every change notification on the watched content to IMActivity.onRecordEmpty and ignores
 * selfChange; the constructor's handler sets the thread.
 */
package com.priraro.mangoplus.familychat;

import android.database.ContentObserver;
import android.os.Handler;

class ChatStateObserver extends ContentObserver {

	final IMActivity activity;
	
	ChatStateObserver(IMActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}
	
	@Override
	public void onChange(boolean selfChange) {
		activity.onRecordEmpty();
	}

}
