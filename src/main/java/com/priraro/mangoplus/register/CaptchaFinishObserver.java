/*
 * Content observer that closes RegisterCaptchaActivityV2 on any change notification for the URI it
 * is registered on; onChange runs on the thread of the Handler passed to the constructor.
 */
package com.priraro.mangoplus.register;

import android.database.ContentObserver;
import android.os.Handler;

import com.priraro.mangoplus.utils.LogUtils;

class CaptchaFinishObserver extends ContentObserver {
	final RegisterCaptchaActivityV2 activity;
	
	CaptchaFinishObserver(RegisterCaptchaActivityV2 activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}

	@Override
	public void onChange(boolean selfChange) {
		LogUtils.info("xixi", "RegisterCaptchaActivityV2.java onChange");
		activity.finish();
	}
}
