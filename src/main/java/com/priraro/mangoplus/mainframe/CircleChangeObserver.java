/*
 * Reloads MainFramesActivity's circles whenever observed content changes, passing the circle_id
 * extra of the activity's last stored intent; with no stored intent it does nothing.
 */
package com.priraro.mangoplus.mainframe;

import android.database.ContentObserver;
import android.os.Handler;

class CircleChangeObserver
		extends ContentObserver {

	final MainFramesActivity activity;

	CircleChangeObserver(MainFramesActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}

	public void onChange(boolean selfChange) {
		if (this.activity.lastIntent != null) {
			String change = this.activity.lastIntent.getStringExtra("change");
			String circleId = this.activity.lastIntent.getStringExtra("circle_id");
			this.activity.reloadCircles(circleId);
		}

	}
}
