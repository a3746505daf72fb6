/*
 * Circle message carrying the modified waypoint list entry in a public field.
 */
package com.priraro.mangoplus.beans.message;

import com.priraro.mangoplus.db.dbmodel.WayPointListVo;

public class ModifiedWaypointMessage extends CircleMessage {
	public WayPointListVo modified;
}
