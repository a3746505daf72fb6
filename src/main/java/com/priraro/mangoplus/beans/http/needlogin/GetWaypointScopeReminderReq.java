/*
 * Request body for reading the reminder rules set on a shared map tag, holding the circle and tag
 * ids privately behind getters and setters.
 */
package com.priraro.mangoplus.beans.http.needlogin;

import com.priraro.mangoplus.beans.http.AuthRequest;

/**
 * 获取标签提醒请求对象
 */
public class GetWaypointScopeReminderReq extends AuthRequest {

    private String circle_id;//共享标签的圈圈ID
    private String waypoint_id;//共享标签ID

    public String getUrlPath() {
        return getHomeUrl()
                + "/mp/waypoint/get_waypoint_scope_reminder";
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
