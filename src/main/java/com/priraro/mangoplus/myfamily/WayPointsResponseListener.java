/*
 * Handles the all-waypoints reply. It logs the raw reply, closes the progress dialog while the
 * activity is alive, then has the activity take the reply, reload its waypoints and update its
 * delete button, in that order.
 */
package com.priraro.mangoplus.myfamily;

import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.utils.LogUtils;

import org.bugaxx.volley.Response.Listener;

@SuppressWarnings({ "deprecation" })
class WayPointsResponseListener implements Listener<String> {
	final CoordinateCircleContainerActivity activity;
	final CircleProgressDialog dialog;

	WayPointsResponseListener(CoordinateCircleContainerActivity activity, CircleProgressDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onResponse(String response) {
		LogUtils.debug("hk", "CoordinateCircleContainerActivity::hmGetAllWayPointsReq--->" + response);
		if (activity != null && !activity.isFinishing()) {
			dialog.dismiss();
		}
		activity.updateWayPoints(response);
		activity.loadWayPoints();
		activity.updateDeleteButton();
	}
}
