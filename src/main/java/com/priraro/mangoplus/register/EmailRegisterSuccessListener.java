/*
 * Success callback for email registration that ignores the response body, dismisses the loading
 * dialog and opens the activity's success page.
 */
package com.priraro.mangoplus.register;

import com.priraro.mangoplus.commview.CircleProgressDialog;

import org.bugaxx.volley.Response;

class EmailRegisterSuccessListener implements Response.Listener{
	final EmailRegisterActivity activity;
	final CircleProgressDialog loadingDialog;
	
	EmailRegisterSuccessListener(EmailRegisterActivity activity, CircleProgressDialog loadingDialog) {
		this.activity = activity;
		this.loadingDialog = loadingDialog;
	}
	
	public void handleEmailRegister(String response) {
		loadingDialog.dismiss();
		activity.openSuccessPage();
	}
	
	@Override
	public void onResponse(Object response) {
		// The response must be a String; any other type fails this cast with a ClassCastException.
		handleEmailRegister((String) response);
	}

}
