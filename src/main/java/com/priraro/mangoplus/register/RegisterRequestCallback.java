/*
 * LoginCallback used by RegisterSetInfoActivity.submitRegistration. Validation and network
 * problems become direct toasts. Success and failure are posted as messages 2001 and 2002 to the
 * activity's handler, which RegisterSetInfoHandler processes.
 */
package com.priraro.mangoplus.register;

import android.os.Message;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.login.LoginCallback;
import com.priraro.mangoplus.utils.LogUtils;

class RegisterRequestCallback implements LoginCallback {
	final RegisterSetInfoActivity activity;
	
	RegisterRequestCallback(RegisterSetInfoActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public void onAccountEmpty() {

		activity.showToast(activity.getString(R.string.hint_input_name));
	}

	@Override
	public void onPasswordEmpty() {
		activity.showToast(activity.getString(R.string.warn_password_not_null));
	}

	@Override
	public void onAccountInvalid() {
		activity.showToast(activity.getString(R.string.name_err));
	}

	@Override
	public void onSuccess() {
		LogUtils.error("tag", "successHttp");
		// Message.obtain sets the activity's handler as the target, so sendToTarget delivers the
		// message on that handler's thread.
		Message msg = Message.obtain(activity.handler,2001);
		msg.sendToTarget();
	}

	@Override
	public void onFailure(String error) {
		Message msg = Message.obtain(activity.handler,2002);
		// The error text travels in obj; RegisterSetInfoHandler ignores a null or empty one.
		msg.obj = error;
		msg.sendToTarget();
	}


	@Override
	public void onNetworkUnavailable() {
		activity.showToast(activity.getString(R.string.no_net_no_load));
	}

}
