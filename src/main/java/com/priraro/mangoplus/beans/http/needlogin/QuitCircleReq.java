/*
 * Request body by which the user leaves the circle named by circle_id.
 */
package com.priraro.mangoplus.beans.http.needlogin;

import com.priraro.mangoplus.beans.http.AuthRequest;

/**
 * 圈圈退出请求结构体
 *
 */
public class QuitCircleReq extends AuthRequest {
    public String circle_id;

    @Override
    public String getUrlPath() {
        return getHomeUrl() + "/mp/circle/quit_circle";
    }
}
