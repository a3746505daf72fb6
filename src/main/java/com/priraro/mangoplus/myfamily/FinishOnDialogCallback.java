/*
 * Closes the create-housework screen when the dialog is confirmed; cancel leaves it open, and the
 * input text is ignored.
 */
package com.priraro.mangoplus.myfamily;

import com.priraro.mangoplus.ui.ConfirmCancelCallback;

class FinishOnDialogCallback implements ConfirmCancelCallback {
	final CreateHouseworkActivity activity;

	FinishOnDialogCallback(CreateHouseworkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm(String input) {
		activity.finish();
	}

	@Override
	public void onCancel() {
	}
}
