/*
 * Circle message naming a waypoint by id and type. Both values are kept as strings, with plain
 * accessors and no checks on their values.
 */
package com.priraro.mangoplus.beans.message;

public class WaypointMessage extends CircleMessage {

	private String waypoint_id;

	private String waypoint_type;

	public String getWaypoint_id() {
		return waypoint_id;
	}

	public String getWaypoint_type() {
		return waypoint_type;
	}

	public void setWaypoint_id(String waypoint_id) {
		this.waypoint_id = waypoint_id;
	}

	public void setWaypoint_type(String waypoint_type) {
		this.waypoint_type = waypoint_type;
	}

}
