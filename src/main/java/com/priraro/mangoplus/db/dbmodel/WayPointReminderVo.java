/*
 * Links a user and a member to a waypoint within a circle. It holds the inside and outside
 * reminder settings plus an update time, all as Strings with getters and setters.
 */
package com.priraro.mangoplus.db.dbmodel;

import org.bugaxx.crud.DataSupport;

public class WayPointReminderVo extends DataSupport {

	private String circle_id;
	private String member_id;
	/**
	 * Both reminder settings are Strings rather than booleans, so this class puts no limit on the
	 * values stored, and readers decide how to interpret them.
	 */
	private String remind_when_inside;
	private String remind_when_outside;
	private String update_time;

	/**
	 * user_id and member_id are separate fields, and nothing here relates one to the other.
	 */
	private String user_id;
	private String waypoint_id;

	public String getCircle_id() {
		return circle_id;
	}

	public String getMember_id() {
		return member_id;
	}

	public String getRemind_when_inside() {
		return remind_when_inside;
	}

	public String getRemind_when_outside() {
		return remind_when_outside;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getWaypoint_id() {
		return waypoint_id;
	}

	public void setCircle_id(String circle_id) {
		this.circle_id = circle_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public void setRemind_when_inside(String remind_when_inside) {
		this.remind_when_inside = remind_when_inside;
	}

	public void setRemind_when_outside(String remind_when_outside) {
		this.remind_when_outside = remind_when_outside;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setWaypoint_id(String waypoint_id) {
		this.waypoint_id = waypoint_id;
	}

}
