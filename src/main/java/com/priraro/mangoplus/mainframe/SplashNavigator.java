/*
 * Runs once the splash delay ends: starts LogInActivity with no transition animation and finishes
 * the splash, so back does not return to it.
 */
package com.priraro.mangoplus.mainframe;

import android.content.Intent;

class SplashNavigator implements Runnable {

	final SplashActivity activity;

	SplashNavigator(SplashActivity activity) {
		this.activity = activity;
	}

	public void run() {
		Intent intent = new Intent(this.activity, LogInActivity.class);
		this.activity.startActivity(intent);
		this.activity.overridePendingTransition(0, 0);
		this.activity.finish();
	}
}
