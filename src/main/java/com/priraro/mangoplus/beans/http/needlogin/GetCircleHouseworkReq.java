/*
 * Request body for fetching a circle's to-do items, with the circle id and an update time.
 */
package com.priraro.mangoplus.beans.http.needlogin;

import com.priraro.mangoplus.beans.http.AuthRequest;

/**
 * 获取圈圈待办事项的请求结构体
 *
 */
public class GetCircleHouseworkReq extends AuthRequest {
    public String circle_id;

    public String update_time;

    @Override
    public String getUrlPath() {
        return getHomeUrl() + "/mp/circle/get_circle_housework";
    }
}
