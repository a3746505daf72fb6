/*
 * Carries one waypoint: ids, circle and creator names, name, description, comment, address,
 * coordinates, height, shape and waypoint types, map vendor, editability, status, expiry and
 * update times. Unlike WayPointListVo, it has no radius, city, country, district, province or
 * choice fields. It adds circle and creator names, shape type and an editable value. All access
 * goes through plain getters and setters.
 */
package com.priraro.mangoplus.db.dbmodel;

import org.bugaxx.crud.DataSupport;

/**
 * 电子栅栏表
 *
 */
public class WayPointVo extends DataSupport {

	/**
	 * Equals both the update_time field name and the WayPointUpdateTimeVo constant of the same
	 * name, so all three must change together.
	 */
	public static final String COLUMN_UPDATE_TIME = "update_time";
	
	private String address;

	private String circle_id;

	private String circle_name;

	private String cmmt;

	private String creator_id;

	private String creator_nickname;

	private String description;

	/**
	 * Stored as text rather than a boolean, so any string is accepted here.
	 */
	private String editable;

	private String expire_time;

	/**
	 * Height, latitude and longitude are boxed Doubles that default to null, and unboxing them
	 * unchecked throws NullPointerException. No coordinate range is enforced.
	 */
	private Double height;

	private Double latitude;

	private Double longitude;

	private String map_vender;

	private String name;

	/**
	 * Shape type is free text, and nothing here restricts it to known values or ties it to which
	 * coordinate fields are filled.
	 */
	private String shape_type;

	private String status;

	/**
	 * Stored as text with no format check, and the class does not order or compare update times
	 * itself.
	 */
	private String update_time;

	private String waypoint_id;

	private String waypoint_type;

	public String getAddress() {
		return address;
	}

	public String getCircle_id() {
		return circle_id;
	}

	public String getCircle_name() {
		return circle_name;
	}

	public String getCmmt() {
		return cmmt;
	}

	public String getCreator_id() {
		return creator_id;
	}

	public String getCreator_nickname() {
		return creator_nickname;
	}

	public String getDescription() {
		return description;
	}

	public String getEditable() {
		return editable;
	}

	public String getExpire_time() {
		return expire_time;
	}

	public Double getHeight() {
		return height;
	}

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public String getMap_vender() {
		return map_vender;
	}

	public String getName() {
		return name;
	}

	public String getShape_type() {
		return shape_type;
	}

	public String getStatus() {
		return status;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public String getWaypoint_id() {
		return waypoint_id;
	}

	public String getWaypoint_type() {
		return waypoint_type;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCircle_id(String circle_id) {
		this.circle_id = circle_id;
	}

	public void setCircle_name(String circle_name) {
		this.circle_name = circle_name;
	}

	public void setCmmt(String cmmt) {
		this.cmmt = cmmt;
	}

	public void setCreator_id(String creator_id) {
		this.creator_id = creator_id;
	}

	public void setCreator_nickname(String creator_nickname) {
		this.creator_nickname = creator_nickname;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEditable(String editable) {
		this.editable = editable;
	}

	public void setExpire_time(String expire_time) {
		this.expire_time = expire_time;
	}

	public void setHeight(Double height) {
		this.height = height;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public void setMap_vender(String map_vender) {
		this.map_vender = map_vender;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setShape_type(String shape_type) {
		this.shape_type = shape_type;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public void setWaypoint_id(String waypoint_id) {
		this.waypoint_id = waypoint_id;
	}

	public void setWaypoint_type(String waypoint_type) {
		this.waypoint_type = waypoint_type;
	}
	
	
}
