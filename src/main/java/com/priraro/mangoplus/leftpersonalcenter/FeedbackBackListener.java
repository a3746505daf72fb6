/*
 * Click handler that finishes the FeedbackActivity, leaving its text unsent.
 */
package com.priraro.mangoplus.leftpersonalcenter;

import android.view.View;

class FeedbackBackListener implements View.OnClickListener {
	final FeedbackActivity activity;
	
	FeedbackBackListener(FeedbackActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
