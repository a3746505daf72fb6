/*
 * Request body for fetching a circle's map tags since update_time; the fields are public and also
 * wrapped by getters and setters, so both routes reach the same values.
 */
package com.priraro.mangoplus.beans.http.needlogin;

import com.priraro.mangoplus.beans.http.AuthRequest;

/**
 * 获取地图标签请求结构体
 */
public class GetAllWayPointsReq extends AuthRequest {

    public String circle_id;
    public String update_time;

    public String getUrlPath() {
        return getHomeUrl() +
                "/mp/waypoint/get_all_waypoints";
    }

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

    /**
     * Joins this request's two fields with the inherited user_id and token into one line of text.
     */
    @Override
    public String toString() {
        return "HMGetAllWayPointsReq.toString()---"
                + "circle_id=" + circle_id
                + ", update_time=" + update_time
                + ", user_id" + user_id
                + ", token" + token;
    }

}
