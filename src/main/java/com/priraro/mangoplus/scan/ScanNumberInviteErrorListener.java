package com.priraro.mangoplus.scan;

import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.utils.ToastUtils;

import org.bugaxx.volley.Response.ErrorListener;
import org.bugaxx.volley.VolleyError;

/**
 * Error listener for the invite request. It shows the error message with the "s" toast flag and
 * dismisses the dialog. The status code is unused.
 */
class ScanNumberInviteErrorListener implements ErrorListener {
	final ScanningInfoNumberActivity activity;
	final CircleProgressDialog loadingDialog;

	ScanNumberInviteErrorListener(ScanningInfoNumberActivity paramScanningInfoNumberActivity,
			CircleProgressDialog paramCircleProgressDialog) {
		this.activity = paramScanningInfoNumberActivity;
		this.loadingDialog = paramCircleProgressDialog;
	}

	public void onErrorResponse(VolleyError paramVolleyError, int paramInt) {
		ToastUtils.showToast(this.activity,
				paramVolleyError.getMessage(), "s");
		this.loadingDialog.dismiss();
	}
}
