/*
 * Circle message carrying the created waypoint list entry in a public field.
 */
package com.priraro.mangoplus.beans.message;

import com.priraro.mangoplus.db.dbmodel.WayPointListVo;

public class CreatedWaypointMessage extends CircleMessage {
	public WayPointListVo created;
}
