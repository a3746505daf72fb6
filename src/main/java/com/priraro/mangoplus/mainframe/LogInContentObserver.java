/*
 * Closes LogInActivity whenever the observed content changes, logging the event first; the
 * selfChange flag is not consulted.
 */
package com.priraro.mangoplus.mainframe;

import android.database.ContentObserver;
import android.os.Handler;

import com.priraro.mangoplus.utils.LogUtils;

class LogInContentObserver
		extends ContentObserver {

	final LogInActivity activity;

	LogInContentObserver(LogInActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}

	public void onChange(boolean selfChange) {
		LogUtils.info(LogInActivity.TAG, "registMyContentProviderMainFrameObserve");
		this.activity.finish();
	}
}
