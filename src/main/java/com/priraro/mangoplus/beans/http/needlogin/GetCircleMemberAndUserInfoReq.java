/*
 * Request body for a circle's members together with their user details, keyed by circle id and
 * update time.
 */
package com.priraro.mangoplus.beans.http.needlogin;

import com.priraro.mangoplus.beans.http.AuthRequest;

/**
 * 获取圈圈成员及其对应的用户信息的请求结构体
 */
public class GetCircleMemberAndUserInfoReq extends AuthRequest {

    public String circle_id;

    public String update_time;

    public String getUrlPath() {
        return getHomeUrl() + "/mp/circle/get_circle_member_and_user_info";
    }
}
