/*
 * Error callback for NextStepRegisterPhoneActivity's registration request. It shows the error code
 * and message, then dismisses the activity's current loadingDialog, read from the field when the
 * error arrives.
 */
package com.priraro.mangoplus.register;

import org.bugaxx.volley.Response;
import org.bugaxx.volley.VolleyError;

class PhoneRegisterErrorListener implements Response.ErrorListener {
	final NextStepRegisterPhoneActivity activity;
	
	PhoneRegisterErrorListener(NextStepRegisterPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error, int errorCode) {
		activity.showMessage(errorCode, error.getMessage());
		activity.loadingDialog.dismiss();
	}

}
