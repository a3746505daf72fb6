/*
 * Switches the add-members screen to per-row mode "0" on any touch of a checkbox, and returns
 * false so the checkbox still handles the touch itself.
 */
package com.priraro.mangoplus.familychat;

import android.view.MotionEvent;
import android.view.View;

class MemberTouchListener implements View.OnTouchListener {
	final ChatCircleMemberAdapter adapter;

	MemberTouchListener(final ChatCircleMemberAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		adapter.activity.chooseMode = "0";
		return false;
	}
}
