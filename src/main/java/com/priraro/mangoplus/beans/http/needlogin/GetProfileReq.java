/*
 * Request body that fetches the profile of the user named by profile_user_id, which is kept apart
 * from the caller's own inherited user_id.
 */
package com.priraro.mangoplus.beans.http.needlogin;

import com.priraro.mangoplus.beans.http.AuthRequest;

/**
 * 根据user_id获取用户信息请求结构体
 */
public class GetProfileReq extends AuthRequest {
    public GetProfileReq() {
    }

    public String profile_user_id;

    @Override
    public String getUrlPath() {
        return getHomeUrl() + "/mp/account/get_profile";
    }
}
