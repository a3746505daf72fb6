/*
 * Request body for moving the account to a new phone number, carrying that number and its
 * verification code.
 */
package com.priraro.mangoplus.beans.http.needlogin;

import com.priraro.mangoplus.beans.http.AuthRequest;

/**
 * 更换绑定手机请求结构体
 *
 */
public class ChangeTelReq extends AuthRequest {
    public ChangeTelReq() {

    }

    public String new_tel;

    public String verify_code;

    @Override
    public String getUrlPath() {
        return getHomeUrl() + "/mp/account/change_tel";
    }
}
