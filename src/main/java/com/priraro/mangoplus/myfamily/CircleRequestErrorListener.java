/*
 * Closes the progress dialog when a circle request fails, unless the activity is null or
 * finishing. The error and status code are not used, and nothing is shown to the user.
 */
package com.priraro.mangoplus.myfamily;

import com.priraro.mangoplus.commview.CircleProgressDialog;

import org.bugaxx.volley.Response.ErrorListener;
import org.bugaxx.volley.VolleyError;

class CircleRequestErrorListener implements ErrorListener {
	final CoordinateCircleContainerActivity activity;
	final CircleProgressDialog dialog;

	CircleRequestErrorListener(CoordinateCircleContainerActivity activity, CircleProgressDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onErrorResponse(VolleyError error, int statusCode) {
		if (activity != null && !activity.isFinishing()) {
			dialog.dismiss();
		}
	}
}
