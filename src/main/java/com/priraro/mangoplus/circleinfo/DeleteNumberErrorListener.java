/*
 * Error callback for removing a member: it closes the progress dialog and shows the error message
 * as a short toast.
 */
package com.priraro.mangoplus.circleinfo;

import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.utils.LogUtils;
import com.priraro.mangoplus.utils.ToastUtils;

import org.bugaxx.volley.Response;
import org.bugaxx.volley.VolleyError;

class DeleteNumberErrorListener implements Response.ErrorListener {

    final CircleInfoActivity activity;
    final CircleProgressDialog dialog;

    DeleteNumberErrorListener(CircleInfoActivity activity, CircleProgressDialog dialog) {
	this.activity = activity;
	this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError, int errorCode) {
	LogUtils.info("xixi2",
		"CircleInfoActivity.java deleteCircleNamber() httpJsonFail");
	// The dialog is dismissed without checking whether the activity is finishing.
	dialog.dismiss();
	ToastUtils.showToast(activity, volleyError.getMessage(), "s");
    }

}
