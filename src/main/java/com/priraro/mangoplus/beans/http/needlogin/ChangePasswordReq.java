/*
 * Request body for changing the account password: it carries the current and the new password and
 * names the account endpoint it is sent to.
 */
package com.priraro.mangoplus.beans.http.needlogin;

import com.priraro.mangoplus.beans.http.AuthRequest;

/**
 * 修改账号密码请求结构体
 *
 */
public class ChangePasswordReq extends AuthRequest {
    public ChangePasswordReq() {

    }

    // 登录时使用的密码
    public String old_password;

    // 新的登录时使用的密码
    public String new_password;

    @Override
    public String getUrlPath() {
        return getHomeUrl() + "/mp/account/change_passwd";
    }
}
