/*
 * Content observer that empties the activity's in-memory message list and redraws it whenever its
 * observed data changes. It runs through the Handler given to the constructor.
 */
package com.priraro.mangoplus.singlechat;

import android.database.ContentObserver;
import android.os.Handler;

import com.priraro.mangoplus.utils.LogUtils;

class CleanMessageObserver extends ContentObserver {
	final SingleIMActivity activity;

	CleanMessageObserver(SingleIMActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}

	@Override
	public void onChange(boolean selfChange) {
		LogUtils.info("lixi", "IMActivity.java registIMCleanMessageObserve() onChange");
		// If the list has not been created yet there is nothing to clear, and the adapter is not
		// touched.
		if (activity.messageList != null) {
			activity.messageList.clear();
			activity.adapter.notifyDataSetChanged();
		}
	}
}
