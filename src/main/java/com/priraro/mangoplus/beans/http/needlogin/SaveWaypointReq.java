/*
 * Request body for a map tag with its position, address parts, share radius, expiry, description
 * and type, and one field set serves both creating and modifying a tag. The fields are private, so
 * callers fill them through the setters, and the three doubles and the radius default to zero when
 * never set. The request class itself carries two URL paths: one for creating a tag and one for
 * changing an existing tag.
 */
package com.priraro.mangoplus.beans.http.needlogin;

import com.priraro.mangoplus.beans.http.AuthRequest;

/**
 * 保存地图标签更新的请求结构体
 */
public class SaveWaypointReq extends AuthRequest {
    private String circle_id;
    private String waypoint_id;
    private String name;//地点名称
    private String map_vender;//地图供应商
    /**
     * Unset latitude and longitude stay at 0.0, which is itself a real point on the map, so an
     * unset pair cannot be told apart from a tag that really sits at zero.
     */
    private double latitude;//标签所在位置纬度
    private double longitude;//标签所在位置经度
    private double height;//标签所在位置高度
    private String address;//地址
    private String country;//国
    private String province;//省
    private String city;//市
    private String district;//区
    /**
     * The radius is a whole number held in an int; no unit or range is checked here.
     */
    private int radius;//共享半径
    /**
     * The expiry is passed along as a string without any check of its format.
     */
    private String expire_time;// 共享时间
    private String description;//描述
    private String waypoint_type;//标签类型

    /**
     * Gives the create endpoint; getModifyUrlPath below gives the modify endpoint for the same
     * body, so the path chosen decides which of the two operations the server runs.
     */
    @Override
    public String getUrlPath() {
        return getHomeUrl() + "/mp/waypoint/create_waypoint";
    }

    public String getModifyUrlPath() {
        return getHomeUrl() + "/mp/waypoint/modify_waypoint";
    }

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

    public String getDescription() {
        return description;
    }

    public String getDistrict() {
        return district;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public double getHeight() {
        return height;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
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

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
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

    public void setWaypoint_id(String waypoint_id) {
        this.waypoint_id = waypoint_id;
    }

    public void setWaypoint_type(String waypoint_type) {
        this.waypoint_type = waypoint_type;
    }
}
