/*
 * Turns login outcomes into feedback on LogInActivity. Empty or invalid input shows a toast and
 * shakes the matching field, and a missing network shows a toast. Success and failure are posted
 * to the activity's handler as messages 2001 and 2002, where LogInHandler opens the main frames or
 * shows the failure text.
 */
package com.priraro.mangoplus.mainframe;

import android.os.Message;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.login.LoginCallback;
import com.priraro.mangoplus.utils.LogUtils;

class LogInCallback
		implements LoginCallback {

	final LogInActivity activity;

	LogInCallback(LogInActivity activity) {
		this.activity = activity;
	}

	public void onAccountEmpty() {
		this.activity.showToast(this.activity.getString(R.string.hint_input_name));
		this.activity.userEdit.shake();
	}

	public void onFailure(String message) {
		Message msg = Message.obtain(this.activity.handler, 2002);
		msg.obj = message;
		msg.sendToTarget();
	}

	public void onAccountInvalid() {
		this.activity.showToast(this.activity.getString(R.string.name_err));
		this.activity.userEdit.shake();
	}

	public void onSuccess() {
		LogUtils.info("tag", "successHttp");
		Message.obtain(this.activity.handler, 2001).sendToTarget();
	}

	public void onPasswordEmpty() {
		this.activity.pwdEdit.shake();
		this.activity.showToast(this.activity.getString(R.string.warn_password_not_null));
	}

	public void onNetworkUnavailable() {
		this.activity.showToast(this.activity.getString(R.string.no_net_no_load));
	}
}
