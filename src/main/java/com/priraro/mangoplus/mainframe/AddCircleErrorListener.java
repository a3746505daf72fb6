/*
 * Reports a failed add-circle request. It logs the error message and the HTTP status code, shows
 * the error message in a toast, and dismisses the loading dialog that stayed open while the
 * request ran.
 */
package com.priraro.mangoplus.mainframe;

import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.utils.LogUtils;
import com.priraro.mangoplus.utils.ToastUtils;

import org.bugaxx.volley.Response;
import org.bugaxx.volley.VolleyError;

class AddCircleErrorListener implements Response.ErrorListener {

	final MainFramesActivity activity;
	final CircleProgressDialog loadingDialog;

	/**
	 * The dialog passed in is the one shown for this request, so the error path can close it.
	 */
	AddCircleErrorListener(MainFramesActivity activity, CircleProgressDialog loadingDialog) {
		this.activity = activity;
		this.loadingDialog = loadingDialog;
	}

	@Override
	public void onErrorResponse(VolleyError error, int statusCode) {
		LogUtils.error(MainFramesActivity.logTag, (new StringBuilder(
				"MainFramesActivity.java addCircle httpJsonFail msgErr = ")).append(error.getMessage()).append(", code = ").append(statusCode).toString());
		ToastUtils.showToast(activity, error.getMessage(), "s");
		loadingDialog.dismiss();
		
	}
}
