/*
 * Closes EmailRegisterActivity whenever the content it is registered on reports a change, running
 * on the thread of the given Handler.
 */
package com.priraro.mangoplus.register;

import android.database.ContentObserver;
import android.os.Handler;

class EmailRegisterObserver extends ContentObserver {
	final EmailRegisterActivity activity;
	
	EmailRegisterObserver(EmailRegisterActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}
	

	@Override
	public void onChange(boolean selfChange) {
		activity.finish();
	}
}
