/*
 * Request body that invites someone without an account into a circle by phone number, with a
 * message; its fields are private behind getters and setters.
 */
package com.priraro.mangoplus.beans.http.needlogin;

import com.priraro.mangoplus.beans.http.AuthRequest;

/**
 * 邀请未注册用户进群请求结构体
 */
public class JoinCircleByInviteUnregisterMemberReq extends AuthRequest {

    private String circle_id;

    private String invite_phone;

    private String msg;

    /**
     * This path differs from the invite for registered users, which names the invitee by target_id
     * rather than by a phone number.
     */
    @Override
    public String getUrlPath() {
        return getHomeUrl() + "/mp/circle/join_circle_by_invite_unregister_member";
    }

    public String getCircle_id() {
        return circle_id;
    }

    public void setCircle_id(String circle_id) {
        this.circle_id = circle_id;
    }

    public String getInvite_phone() {
        return invite_phone;
    }

    public void setInvite_phone(String invite_phone) {
        this.invite_phone = invite_phone;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
