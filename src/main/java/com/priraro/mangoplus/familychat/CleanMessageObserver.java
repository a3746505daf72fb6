/*
 * On each change it clears the activity's messageList in place and tells chatAdapter that the data
 * changed. A null messageList skips both steps.
 */
package com.priraro.mangoplus.familychat;

import android.database.ContentObserver;
import android.os.Handler;

import com.priraro.mangoplus.utils.LogUtils;

class CleanMessageObserver extends ContentObserver {

	final IMActivity activity;
	
	CleanMessageObserver(IMActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}
	
	@Override
	public void onChange(boolean selfChange) {
		LogUtils.info("chatlog", "IMActivity.java registIMCleanMessageObserve() onChange");
		if (activity.messageList != null) {
			activity.messageList.clear();
			activity.chatAdapter.notifyDataSetChanged();
		}
	}

}
