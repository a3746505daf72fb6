package com.priraro.mangoplus.register;

import android.database.ContentObserver;
import android.os.Handler;

import com.priraro.mangoplus.utils.LogUtils;

/**
 * Any change notification, whatever the selfChange flag, finishes RegisterPhoneActivity.
 */
class RegisterPhoneSmsObserver extends ContentObserver {
	final RegisterPhoneActivity activity;

	RegisterPhoneSmsObserver(RegisterPhoneActivity paramRegisterPhoneActivity,
			Handler paramHandler) {
		super(paramHandler);
		this.activity = paramRegisterPhoneActivity;
	}

	public void onChange(boolean paramBoolean) {
		LogUtils.info("dev",
				"RegisterPhoneActivity.java registMyContentProviderMainFrameObserve");
		this.activity.finish();
	}
}
