/*
 * Check-in request that sends a position for a circle: the position as text, latitude, longitude
 * and height, plus the nick name, the circle name and an update time.
 */
package com.priraro.mangoplus.beans.http.needlogin;

import com.priraro.mangoplus.beans.http.AuthRequest;
import org.bugaxx.util.DatetimeUtil.Datetime;

/**
 * 添加地理标签请求结构体
 */
public class CheckInReq extends AuthRequest {
    public String circle_id;

    public String pos;

    public double latitude;

    public double longitude;

    public double height;

    public String nick_name;

    public String circle_name;

    public Datetime update_time;

    @Override
    public String getUrlPath() {
        return getHomeUrl() + "/mp/waypoint/check_in";
    }
}
