/*
 * Request body for deleting a map tag from a circle, holding private circle and tag ids behind
 * getters and setters.
 */
package com.priraro.mangoplus.beans.http.needlogin;

import com.priraro.mangoplus.beans.http.AuthRequest;

/**
 * 地图标签删除请求结构体
 */
public class DeleteWaypointReq extends AuthRequest {
    private String circle_id;
    private String waypoint_id;

    /**
     * Overrides the parent's path method in the same way as its siblings, only without the
     * annotation.
     */
    public String getUrlPath() {
        return getHomeUrl() + "/mp/waypoint/delete_waypoint";
    }

    public String getCircle_id() {
        return circle_id;
    }

    public String getWaypoint_id() {
        return waypoint_id;
    }

    public void setCircle_id(String circle_id) {
        this.circle_id = circle_id;
    }

    public void setWaypoint_id(String waypoint_id) {
        this.waypoint_id = waypoint_id;
    }

}
