/*
 * Request body for editing the general profile: nick name, sex, birthday and the header picture
 * url, all as strings.
 */
package com.priraro.mangoplus.beans.http.needlogin;

import com.priraro.mangoplus.beans.http.AuthRequest;

/**
 * 修改一般用户信息请求request
 */
public class ModProfileReq extends AuthRequest {
    public ModProfileReq() {

    }

    public String nick_name;

    public String sex;

    public String birthday;

    // 头像图片 url
    public String header_pic_url;

    @Override
    public String getUrlPath() {
        return getHomeUrl() + "/mp/account/mod_profile";
    }
}
