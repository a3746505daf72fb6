/*
 * Reads the circle's SCOPE waypoints through the local DAO and passes their count and names to the
 * activity as a message.
 */
package com.priraro.mangoplus.myfamily;

import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dao.WayPointListDao;
import com.priraro.mangoplus.db.dbmodel.WayPointListVo;

import java.util.List;

class LoadWayPointNamesRunnable implements Runnable {

	final CoordinateCircleContainerActivity activity;
	final String circleId;

	LoadWayPointNamesRunnable(CoordinateCircleContainerActivity activity, String id) {
		this.activity = activity;
		this.circleId = id;
	}

	@Override
	public void run() {
		WayPointListDao dao = InstanceFactory.createInstance(WayPointListDao.class);
		final List changeAbleWayPoints = dao.findByCircleAndType(circleId, "SCOPE");
		int size = changeAbleWayPoints.size();
		// If there are more than three waypoints, nothing is sent. Otherwise names are filled in
		// order and slots past size stay null; for example, two waypoints give {n0, n1, null} with
		// size 2.
		if (size <= 3) {
			final String[] names = new String[3];
			for (int i = 0; i < size; i++) {
				names[i] = ((WayPointListVo) changeAbleWayPoints.get(i)).getName();
			}
			if (!activity.isFinishing()) {
				activity.sendItemsMessage(size, names);
			}
		}
	}

}
