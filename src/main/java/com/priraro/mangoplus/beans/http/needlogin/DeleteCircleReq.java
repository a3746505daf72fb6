/*
 * Request body that deletes the circle named by circle_id through the circle endpoint.
 */
package com.priraro.mangoplus.beans.http.needlogin;

import com.priraro.mangoplus.beans.http.AuthRequest;

/**
 * 删除圈圈请求结构体
 *
 */
public class DeleteCircleReq extends AuthRequest {
    public String circle_id;

    @Override
    public String getUrlPath() {
        return getHomeUrl() + "/mp/circle/delete_circle";
    }
}
