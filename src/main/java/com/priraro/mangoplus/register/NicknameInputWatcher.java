/*
 * Updates RegisterSetInfoActivity's next button as the nickname changes, working with
 * PasswordInputWatcher so that the button is enabled only when both fields hold text.
 */
package com.priraro.mangoplus.register;

import android.text.Editable;
import android.text.TextWatcher;

class NicknameInputWatcher implements TextWatcher {
	final RegisterSetInfoActivity activity;
	
	NicknameInputWatcher(RegisterSetInfoActivity activity) {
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
		// Whitespace-only nicknames count as empty, so "  " disables the button.
		if(s==null||s.toString().trim().length()==0){
			activity.nextButton.setEnabled(false);
		}else{
			// With an empty password the button state is left as it is rather than set, so
			// PasswordInputWatcher's last decision stands.
			if(activity.passwordEdit.getText().toString() != null&&activity.passwordEdit.getText().toString().length()!=0){
				activity.nextButton.setEnabled(true);
			}
		}
	}


}
