/*
 * Checks whether the circle still exists in local storage and asks the activity to exit when it is
 * gone.
 */
package com.priraro.mangoplus.myfamily;

import com.priraro.mangoplus.db.dao.CircleDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;

class CheckWayPointRunnable implements Runnable {
	final CoordinateCircleContainerActivity activity;
	final String circleId;
	CheckWayPointRunnable(CoordinateCircleContainerActivity activity, String id) {
		this.activity = activity;
		this.circleId = id;
	}

	@Override
	public void run() {
		CircleDao dao = InstanceFactory.createInstance(CircleDao.class);
		// Nothing is sent if the circle still exists or the activity is already finishing.
		if (!dao.existsById(circleId) && !activity.isFinishing()) {
			activity.sendExitMessage();
		}
	}
}
