/*
 * After the server confirms a deletion, marks the stored waypoint as DELETED and sends the
 * lost-waypoint action on the local broadcast manager with the id.
 */
package com.priraro.mangoplus.mainframe.startgather;

import android.content.Intent;

import com.priraro.mangoplus.app.KidWatchApplication;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dao.WayPointListDao;
import com.priraro.mangoplus.db.dbmodel.WayPointListVo;

import org.bugaxx.volley.Response;

/**
 * WayPoint删除成功监听器
 */
class WayPointDeleteListener implements Response.Listener {
	final WayPointListVo waypoint;
	final String waypointId;
	final VenueOvertimeBroadcastReceiver receiver;

	WayPointDeleteListener(VenueOvertimeBroadcastReceiver receiver, WayPointListVo waypoint, String waypointId) {
		this.receiver = receiver;
		this.waypoint = waypoint;
		this.waypointId = waypointId;
	}

	@Override
	public void onResponse(Object response) {
		WayPointListDao wayPointListDao = InstanceFactory.createInstance(WayPointListDao.class);
		// The status update is keyed by the id and type from the waypoint object, not by the
		// separate waypointId.
		wayPointListDao.updateStatus(waypoint.getWaypoint_id(), waypoint.getWaypoint_type(), "DELETED");
		Intent intent = new Intent("com.priraro.mangoplus.venueWayPointLose");
		// Receivers read the separately passed waypointId under the waypoint_id extra.
		intent.putExtra("waypoint_id", waypointId);
		KidWatchApplication.getBroadcastManager().sendBroadcast(intent);
	}
}
