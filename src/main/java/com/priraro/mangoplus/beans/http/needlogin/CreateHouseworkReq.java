/*
 * Request body for adding a to-do item to a circle; notify_time is a boxed Long, so it can be null
 * when left unset.
 */
package com.priraro.mangoplus.beans.http.needlogin;

import com.priraro.mangoplus.beans.http.AuthRequest;

/**
 * 创建圈圈待办事项请求结构体
 *
 */
public class CreateHouseworkReq extends AuthRequest {
    public String circle_id;

    public String message;

    public String notify_type;

    public Long notify_time;

    @Override
    public String getUrlPath() {
        return getHomeUrl() + "/mp/circle/create_housework";
    }
}
