/*
 * Error handler for both circle requests made by ScanningInfoCircleActivity. It shows the error
 * message as a toast with the "l" flag, then dismisses the loading dialog that the request opened.
 */
package com.priraro.mangoplus.scan;

import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.utils.ToastUtils;

import org.bugaxx.volley.Response.ErrorListener;
import org.bugaxx.volley.VolleyError;

class ScanCircleInfoErrorListener implements ErrorListener {
	final ScanningInfoCircleActivity activity;
	final CircleProgressDialog loadingDialog;

	ScanCircleInfoErrorListener(ScanningInfoCircleActivity activity,
			CircleProgressDialog loadingDialog) {
		this.activity = activity;
		this.loadingDialog = loadingDialog;
	}

	public void onErrorResponse(VolleyError error, int code) {
		ToastUtils.showToast(this.activity,
				error.getMessage(), "l");
		this.loadingDialog.dismiss();
	}
}
