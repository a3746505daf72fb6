/*
 * Request body that fetches the information of one circle by its circle_id.
 */
package com.priraro.mangoplus.beans.http.needlogin;

import com.priraro.mangoplus.beans.http.AuthRequest;

/**
 * 根据circle_id获取圈圈信息请求结构体
 *
 */
public class GetCircleInfoByIdReq extends AuthRequest {
    public GetCircleInfoByIdReq() {
    }

    public String circle_id;

    @Override
    public String getUrlPath() {
        return getHomeUrl() + "/mp/circle/get_circle_info_by_id";
    }
}
