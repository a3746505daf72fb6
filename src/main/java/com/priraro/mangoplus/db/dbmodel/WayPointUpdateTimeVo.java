/*
 * Pairs a circle id with an update-time string and provides column-name constants that match the
 * two field names.
 */
package com.priraro.mangoplus.db.dbmodel;

import org.bugaxx.crud.DataSupport;

/**
 * 电子栅栏中最大修改时间表
 *
 */
public class WayPointUpdateTimeVo extends DataSupport {

	/**
	 * Same text as WayPointVo.COLUMN_UPDATE_TIME, so both classes refer to the update_time name
	 * alike.
	 */
	public static final String COLUMN_UPDATE_TIME = "update_time";

	public static final String COLUMN_CIRCLE_ID = "circle_id";
	private String circle_id;

	private String update_time;

	public String getCircle_id() {
		return circle_id;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setCircle_id(String circle_id) {
		this.circle_id = circle_id;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

}
