/*
 * Circle message carrying a position: latitude, longitude, height and a pos text.
 */
package com.priraro.mangoplus.beans.message;

public class LocationMessage extends CircleMessage {
	/**
	 * Primitive doubles default to 0.0, so a message whose coordinates were never set reads as
	 * latitude 0, longitude 0 and height 0 rather than as missing.
	 */
	private double height;

	private double latitude;

	private double longitude;
	
	private String pos;

	public double getHeight() {
		return height;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	

	public String getPos() {
		return pos;
	}

	public void setHeight(double height) {
		this.height = height;
	}


	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}

	
}
