/*
 * Error callback for the email registration request. It dismisses the loading dialog and shows the
 * error code and message through EmailRegisterActivity.showMessage.
 */
package com.priraro.mangoplus.register;

import org.bugaxx.volley.Response;
import org.bugaxx.volley.VolleyError;

import com.priraro.mangoplus.commview.CircleProgressDialog;

class EmailRegisterErrorListener implements Response.ErrorListener{
	final EmailRegisterActivity activity;
	final CircleProgressDialog loadingDialog;
	
	EmailRegisterErrorListener(EmailRegisterActivity activity, CircleProgressDialog loadingDialog) {
		this.activity = activity;
		this.loadingDialog = loadingDialog;
	}
	
	@Override
	public void onErrorResponse(VolleyError error, int errorCode) {
		// Dismissed without a null check, so the dialog passed to the constructor must be
		// non-null.
		loadingDialog.dismiss();
		activity.showMessage(errorCode, error.getMessage());
	}

}
