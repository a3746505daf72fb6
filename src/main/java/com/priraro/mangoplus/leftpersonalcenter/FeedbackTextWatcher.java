/*
 * Watches the feedback text box. After each change, text present enables the submit button with
 * white text, while an empty box disables it with a pale color. Text longer than
 * FeedbackActivity.MAX_LENGTH is cut back to that length, with a toast.
 */
package com.priraro.mangoplus.leftpersonalcenter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.priraro.mangoplus.utils.LogUtils;
import com.priraro.mangoplus.utils.ToastUtils;

class FeedbackTextWatcher implements TextWatcher {
	final FeedbackActivity activity;
	private CharSequence lastText;
	private int selectionStart;
	private int selectionEnd;
	
	FeedbackTextWatcher(FeedbackActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Keeps the sequence passed before the change; afterTextChanged reads its length for the
		// limit check.
		lastText = s;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
	
	@Override
	public void afterTextChanged(Editable s) {
		// TextUtils.isEmpty treats null and zero length alike, so clearing the box disables
		// submit.
		if (TextUtils.isEmpty(s)) {
			activity.submitButton.setTextColor(0xffeeb7b1);
			activity.submitButton.setEnabled(false);
		} else {
			activity.submitButton.setTextColor(0xffffffff);
			activity.submitButton.setEnabled(true);
		}
		// These selection values are only written to the debug log below.
		selectionStart = activity.feedbackEditText.getSelectionStart();
		selectionEnd = activity.feedbackEditText.getSelectionEnd();
		if (lastText.length() > FeedbackActivity.MAX_LENGTH) {
			ToastUtils.showToast(activity.getApplicationContext(), "字数达到上限", "s");
			LogUtils.debug(FeedbackActivity.TAG, "selectionEnd : " + selectionEnd);
			// Keeps the first MAX_LENGTH characters, with the cursor at their end. setText
			// runs this watcher again, and the shorter text ends the cycle.
			activity.feedbackEditText.setText(s.toString().subSequence(0, FeedbackActivity.MAX_LENGTH));
			LogUtils.debug(FeedbackActivity.TAG, "s length : " + s.length());
			activity.feedbackEditText.setSelection(FeedbackActivity.MAX_LENGTH);
		}
	}
}
