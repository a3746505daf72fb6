package com.priraro.mangoplus.singlechat;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Switches between the photo and the send button as the message input becomes empty or not.
 */
class InputTextWatcher implements TextWatcher {
	final SingleIMActivity activity;

	InputTextWatcher(SingleIMActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.updateSendButton();
	}
}
