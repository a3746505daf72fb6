/*
 * Circle message naming a waypoint by id, together with an inside value.
 */
package com.priraro.mangoplus.beans.message;

public class WaypointInsideMessage extends CircleMessage {
	/**
	 * Stored as text, not a boolean, so no conversion to true or false happens here.
	 */
	private String inside;

	private String waypoint_id;

	public String getInside() {
		return inside;
	}

	public String getWaypoint_id() {
		return waypoint_id;
	}

	public void setInside(String inside) {
		this.inside = inside;
	}

	public void setWaypoint_id(String waypoint_id) {
		this.waypoint_id = waypoint_id;
	}

}
