/*
 * Counterpart of NicknameInputWatcher for the password field of RegisterSetInfoActivity. An empty
 * password disables the next button, and a non-empty one enables it when the trimmed nickname is
 * non-empty.
 */
package com.priraro.mangoplus.register;

import android.text.Editable;
import android.text.TextWatcher;

class PasswordInputWatcher implements TextWatcher {
	final RegisterSetInfoActivity activity;

	PasswordInputWatcher(RegisterSetInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(s!=null){
			String password = s.toString().trim();
			// Length is checked on the untrimmed text, so a password made only of spaces counts as
			// present.
			if(s.length() ==0){
				activity.nextButton.setEnabled(false);
			}else{
				// If the nickname is blank, the button is not touched here.
				if(activity.nicknameEdit.getText().toString() != null&&activity.nicknameEdit.getText().toString().trim().length()!=0){
					activity.nextButton.setEnabled(true);
				}
			}
		}else{
			activity.nextButton.setEnabled(false);
		}
	}
}
