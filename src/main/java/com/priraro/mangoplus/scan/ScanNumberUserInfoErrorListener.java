/*
 * Error handler for ScanningInfoNumberActivity's profile request. It dismisses the loading dialog,
 * then toasts the error message with the "l" flag. profile stays unset, so a later invite saves no
 * inviter row.
 */
package com.priraro.mangoplus.scan;

import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.utils.ToastUtils;

import org.bugaxx.volley.Response.ErrorListener;
import org.bugaxx.volley.VolleyError;

class ScanNumberUserInfoErrorListener implements ErrorListener {
	final ScanningInfoNumberActivity activity;
	final CircleProgressDialog loadingDialog;

	ScanNumberUserInfoErrorListener(ScanningInfoNumberActivity activity,
			CircleProgressDialog loadingDialog) {
		this.activity = activity;
		this.loadingDialog = loadingDialog;
	}

	public void onErrorResponse(VolleyError error, int code) {
		this.loadingDialog.dismiss();
		ToastUtils.showToast(this.activity,
				error.getMessage(), "l");
	}
}
