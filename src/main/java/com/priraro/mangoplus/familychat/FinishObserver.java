/*
 * Closes the activity by calling finish on each change notification from the watched content,
 * ignoring selfChange.
 */
package com.priraro.mangoplus.familychat;

import android.database.ContentObserver;
import android.os.Handler;

class FinishObserver extends ContentObserver {

	final IMActivity activity;
	
	FinishObserver(IMActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}
	
	@Override
	public void onChange(boolean selfChange) {
		activity.finish();
	}
}
