package com.priraro.mangoplus.familychat;

import com.priraro.mangoplus.ui.ConfirmCancelCallback;

/**
 * The confirmation of dissolving or leaving a chat circle.
 */
class DissolveConfirmCallback implements ConfirmCancelCallback {
	final ChatCircleInfoActivity activity;

	DissolveConfirmCallback(ChatCircleInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onConfirm(String password) {
		activity.dissolveOrExit();
	}
}
