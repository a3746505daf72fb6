/*
 * Carries one waypoint's location and metadata: ids, name, description, address parts,
 * coordinates, height, radius, map vendor, type, status, choice flag, expiry and update times.
 * Coordinates and height are boxed Doubles that stay null until set. Radius is a primitive int
 * that defaults to 0, so an unset radius cannot be told apart from a real zero. Everything is
 * reached through plain getters and setters.
 */
package com.priraro.mangoplus.db.dbmodel;

import org.bugaxx.crud.DataSupport;

public class WayPointListVo extends DataSupport {

	private String address;
	
	private String circle_id;
	
	private String city;
	
	private String country;
	
	private String creator_id;
	
	private String description;
	
	private String district;
	
	/**
	 * Both expiry and update times are plain text with no format enforced.
	 */
	private String expire_time;
	
	/**
	 * Boxed, so null means no value, and unboxing it without a check throws NullPointerException.
	 */
	private Double height;
	
	/**
	 * Kept as a String rather than a boolean, so this class accepts any text.
	 */
	private String if_choose;
	
	/**
	 * Latitude and longitude are set independently, so a record can hold one without the other,
	 * and no range is checked here.
	 */
	private Double latitude;
	
	private Double longitude;
	
	private String map_vender;
	
	private String name;
	
	private String province;
	
	/**
	 * Primitive int with no validation, so negative values are accepted.
	 */
	private int radius;
	
	private String status;
	
	private String update_time;
	
	/**
	 * The identifier is a String, and nothing here requires it to be non-null or unique.
	 */
	private String waypoint_id;
	
	private String waypoint_type;

	public String getAddress() {
		return address;
	}

	public String getCircle_id() {
		return circle_id;
	}

	public String getCity() {
		return city;
	}

	public String getCountry() {
		return country;
	}

	public String getCreator_id() {
		return creator_id;
	}

	public String getDescription() {
		return description;
	}

	public String getDistrict() {
		return district;
	}

	public String getExpire_time() {
		return expire_time;
	}

	public Double getHeight() {
		return height;
	}

	public String getIf_choose() {
		return if_choose;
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

	public String getProvince() {
		return province;
	}

	public int getRadius() {
		return radius;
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

	public void setCity(String city) {
		this.city = city;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setCreator_id(String creator_id) {
		this.creator_id = creator_id;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setExpire_time(String expire_time) {
		this.expire_time = expire_time;
	}

	public void setHeight(Double height) {
		this.height = height;
	}

	public void setIf_choose(String if_choose) {
		this.if_choose = if_choose;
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

	public void setProvince(String province) {
		this.province = province;
	}

	public void setRadius(int radius) {
		this.radius = radius;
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
