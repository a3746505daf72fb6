/*
 * Click handler that finishes its ProtocalActivity, returning to the screen beneath it.
 */
package com.priraro.mangoplus.leftpersonalcenter;

import android.view.View;

class ProtocalBackListener implements View.OnClickListener {
	final ProtocalActivity activity;
	
	ProtocalBackListener(ProtocalActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
