/*
 * Request body for the members of one circle, keyed by the circle id and an update time.
 */
package com.priraro.mangoplus.beans.http.needlogin;

import com.priraro.mangoplus.beans.http.AuthRequest;

/**
 * 获取圈圈成员的请求结构体
 *
 */
public class GetCircleMemberByCircleIdReq extends AuthRequest {
    public GetCircleMemberByCircleIdReq() {

    }

    public String circle_id;

    public String update_time;

    @Override
    public String getUrlPath() {
        return getHomeUrl() + "/mp/circle/get_circle_member_by_circleid";
    }
}
