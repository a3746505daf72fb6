/*
 * Handles the expiry alarm from GatherActivity.setOvertimeAlarm. The intent's waypoint_id selects
 * a locally stored VENUE waypoint, and when one exists a delete request is sent with the stored
 * user_id and token and that waypoint's circle and id. WayPointDeleteListener receives the
 * receiver, the record and the id to handle the reply.
 */
package com.priraro.mangoplus.mainframe.startgather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.priraro.mangoplus.beans.http.needlogin.DeleteWaypointReq;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dao.WayPointListDao;
import com.priraro.mangoplus.db.dbmodel.WayPointListVo;
import com.priraro.mangoplus.network.RequestManager;
import com.priraro.mangoplus.utils.PreferenceHelper;

import org.bugaxx.volley.toolbox.JsonObjectRequest;

public class VenueOvertimeBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String waypointId = intent.getStringExtra("waypoint_id");
		WayPointListVo obj = InstanceFactory.createInstance(WayPointListDao.class).findByWayPointAndType(waypointId, "VENUE");
		// When no VENUE record matches the id, the broadcast ends without contacting the server.
		if (obj == null) {
			return;
		}
		
		DeleteWaypointReq deleteWaypointReq = new DeleteWaypointReq();
		deleteWaypointReq.user_id = PreferenceHelper.getInstance().getStringOrEmpty(context, "user_id");
		deleteWaypointReq.token = PreferenceHelper.getInstance().getStringOrEmpty(context, "token");
		deleteWaypointReq.setCircle_id(obj.getCircle_id());
		deleteWaypointReq.setWaypoint_id(obj.getWaypoint_id());
		
		JsonObjectRequest request = new JsonObjectRequest(deleteWaypointReq.getUrlPath(), deleteWaypointReq.toJson(), 
				new WayPointDeleteListener(this, obj, waypointId), new VenueOvertimeErrorListener(this));
		// The app-wide queue serves every broadcast, since the receiver keeps no state between calls.
		RequestManager.getInstance().addRequest(request);
	}

}
