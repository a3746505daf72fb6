/*
 * Keeps RegisterCaptchaActivityV2's submit view enabled exactly while the captcha field holds at
 * least one character, checked again on every text change.
 */
package com.priraro.mangoplus.register;

import android.text.Editable;
import android.text.TextWatcher;

class CaptchaTextWatcher implements TextWatcher{
	final RegisterCaptchaActivityV2 activity;
	
	CaptchaTextWatcher(RegisterCaptchaActivityV2 activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// A null sequence is treated like empty text and disables submit.
		if(s!=null){
			if(s.length()!=0){
				activity.submitView.setEnabled(true);
			}else{
				activity.submitView.setEnabled(false);
			}
		}else{
			activity.submitView.setEnabled(false);
		}
	}
}
