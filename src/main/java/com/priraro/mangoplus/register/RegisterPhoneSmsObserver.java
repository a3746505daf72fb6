/*
 * Content observer for the phone screen. It logs, then finishes the activity on any change
 * notification, whatever selfChange is. Notifications are delivered on the handler passed to the
 * constructor.
 */
package com.priraro.mangoplus.register;

import android.database.ContentObserver;
import android.os.Handler;

import com.priraro.mangoplus.utils.LogUtils;

class RegisterPhoneSmsObserver extends ContentObserver {
	final RegisterPhoneActivity activity;

	RegisterPhoneSmsObserver(RegisterPhoneActivity activity,
			Handler handler) {
		super(handler);
		this.activity = activity;
	}

	public void onChange(boolean selfChange) {
		LogUtils.info("dev",
				"RegisterPhoneActivity.java registMyContentProviderMainFrameObserve");
		this.activity.finish();
	}
}
