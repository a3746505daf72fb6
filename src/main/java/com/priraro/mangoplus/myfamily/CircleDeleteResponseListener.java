/*
 * Handles a successful circle delete reply. It closes the progress dialog, removes the local
 * waypoint rows of type SCOPE stored under the circle id, and then has the activity reload its
 * waypoint list.
 */
package com.priraro.mangoplus.myfamily;

import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dao.WayPointListDao;

import org.bugaxx.volley.Response.Listener;

class CircleDeleteResponseListener implements Listener<String> {
	final CoordinateCircleContainerActivity activity;
	final CircleProgressDialog dialog;
	final String circleId;

	CircleDeleteResponseListener(CoordinateCircleContainerActivity activity, CircleProgressDialog dialog, String circleId) {
		this.activity = activity;
		this.dialog = dialog;
		this.circleId = circleId;
	}

	@Override
	public void onResponse(String response) {
		// The response body is not read. The dialog is dismissed only while the activity is not
		// finishing.
		if (activity != null && !activity.isFinishing()) {
			dialog.dismiss();
		}
		WayPointListDao dao = InstanceFactory.createInstance(WayPointListDao.class);
		dao.deleteByWayPointAndType(circleId, "SCOPE");
		activity.refreshWayPointList();
	}
}
