/*
 * Closes RegisterSetInfoActivity on any change to the mainframe URI it is registered for, with
 * onChange delivered on the thread of the Handler given at construction.
 */
package com.priraro.mangoplus.register;

import android.database.ContentObserver;
import android.os.Handler;

import com.priraro.mangoplus.utils.LogUtils;

class RegisterSetInfoObserver extends ContentObserver {
	final RegisterSetInfoActivity activity;
	
	RegisterSetInfoObserver(RegisterSetInfoActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}

	@Override
	public void onChange(boolean selfChange) {
		LogUtils.info("xixi", "RegisterSetInfoActivity.java onChange");
		activity.finish();
	}
}
