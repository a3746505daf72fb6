/*
 * Request body for renaming a circle or changing its description, keyed by circle_id.
 */
package com.priraro.mangoplus.beans.http.needlogin;

import com.priraro.mangoplus.beans.http.AuthRequest;

/**
 * 更新圈圈信息请求结构体
 */
public class UpdateCircleInfoReq extends AuthRequest {
    public String circle_id;

    public String circle_name;

    public String description;

    @Override
    public String getUrlPath() {
        return getHomeUrl() + "/mp/circle/update_circle_info";
    }
}
