package com.priraro.mangoplus.scan;

import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.utils.ToastUtils;

import org.bugaxx.volley.Response.ErrorListener;
import org.bugaxx.volley.VolleyError;

/**
 * Error listener for both circle requests. It shows the error message with the "l" toast flag and
 * dismisses the dialog. The status code is unused.
 */
class ScanCircleInfoErrorListener implements ErrorListener {
	final ScanningInfoCircleActivity activity;
	final CircleProgressDialog loadingDialog;

	ScanCircleInfoErrorListener(ScanningInfoCircleActivity paramScanningInfoCircleActivity,
			CircleProgressDialog paramCircleProgressDialog) {
		this.activity = paramScanningInfoCircleActivity;
		this.loadingDialog = paramCircleProgressDialog;
	}

	public void onErrorResponse(VolleyError paramVolleyError, int paramInt) {
		ToastUtils.showToast(this.activity,
				paramVolleyError.getMessage(), "l");
		this.loadingDialog.dismiss();
	}
}
