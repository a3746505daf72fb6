/*
 * Error handler for ScanningInfoNumberActivity's invite request. It toasts the error message with
 * the "s" flag, then dismisses the loading dialog that sendInvite opened.
 */
package com.priraro.mangoplus.scan;

import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.utils.ToastUtils;

import org.bugaxx.volley.Response.ErrorListener;
import org.bugaxx.volley.VolleyError;

class ScanNumberInviteErrorListener implements ErrorListener {
	final ScanningInfoNumberActivity activity;
	final CircleProgressDialog loadingDialog;

	ScanNumberInviteErrorListener(ScanningInfoNumberActivity activity,
			CircleProgressDialog loadingDialog) {
		this.activity = activity;
		this.loadingDialog = loadingDialog;
	}

	public void onErrorResponse(VolleyError error, int code) {
		ToastUtils.showToast(this.activity,
				error.getMessage(), "s");
		this.loadingDialog.dismiss();
	}
}
