/*
 * Logs the message of a failed all-waypoints request under a debug tag, then closes the progress
 * dialog while the activity is alive; nothing else changes, and the status code is not used.
 */
package com.priraro.mangoplus.myfamily;

import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.utils.LogUtils;

import org.bugaxx.volley.Response.ErrorListener;
import org.bugaxx.volley.VolleyError;

class WayPointsErrorListener implements ErrorListener {
	final CoordinateCircleContainerActivity activity;
	final CircleProgressDialog dialog;

	WayPointsErrorListener(CoordinateCircleContainerActivity activity, CircleProgressDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onErrorResponse(VolleyError error, int statusCode) {
		LogUtils.debug("hk", "CoordinateCircleContainerActivity::hmGetAllWayPointsReq--->msgErr" + error.getMessage());
		if (activity != null && !activity.isFinishing()) {
			dialog.dismiss();
		}
	}
}
