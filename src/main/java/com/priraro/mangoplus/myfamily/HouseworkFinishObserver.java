/*
 * Closes the housework screen whenever the observed content changes, including changes made by
 * this app, since selfChange is ignored.
 */
package com.priraro.mangoplus.myfamily;

import android.database.ContentObserver;
import android.os.Handler;

class HouseworkFinishObserver extends ContentObserver {
	final HouseworkActivity activity;

	HouseworkFinishObserver(HouseworkActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}

	@Override
	public void onChange(boolean selfChange) {
		activity.finish();
	}
}
