/*
 * Dialog callback that creates a circle with the confirmed name through
 * MainFramesActivity.createCircle. Cancel does nothing.
 */
package com.priraro.mangoplus.mainframe;

import com.priraro.mangoplus.ui.ConfirmCancelCallback;

class MainFrameResultListener implements ConfirmCancelCallback {

	final MainFramesActivity activity;

	@Override
	public void onCancel() {
	}

	MainFrameResultListener( MainFramesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm( String circleName) {
		activity.createCircle(circleName);
	}

}
