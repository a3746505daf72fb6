/*
 * Reloads the housework list whenever the observed content changes, delivered on the handler
 * passed to the constructor; selfChange is ignored.
 */
package com.priraro.mangoplus.myfamily;

import android.database.ContentObserver;
import android.os.Handler;

class HouseworkRefreshObserver extends ContentObserver {
	final HouseworkActivity activity;

	HouseworkRefreshObserver(HouseworkActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}

	@Override
	public void onChange(boolean selfChange) {
		activity.refreshList();
	}
}
