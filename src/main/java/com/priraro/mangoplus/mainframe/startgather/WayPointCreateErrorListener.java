/*
 * Reports a failed waypoint creation by showing the HTTP status code with the error message in a
 * toast. It then dismisses the progress dialog.
 */
package com.priraro.mangoplus.mainframe.startgather;

import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.utils.ToastUtils;

import org.bugaxx.volley.Response.ErrorListener;
import org.bugaxx.volley.VolleyError;

class WayPointCreateErrorListener implements ErrorListener {
	final GatherActivity activity;
	final CircleProgressDialog dialog;

	WayPointCreateErrorListener(GatherActivity activity, CircleProgressDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onErrorResponse(VolleyError error, int statusCode) {
		ToastUtils.showToast(activity, statusCode + " " + error.getMessage(), "s");
		dialog.dismiss();
	}
}
