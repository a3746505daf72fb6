/*
 * Request body that invites the registered user target_id into a circle, together with a message.
 */
package com.priraro.mangoplus.beans.http.needlogin;

import com.priraro.mangoplus.beans.http.AuthRequest;

/**
 * 邀请进入群请求结构体
 *
 */
public class JoinCircleByInviteMemberReq extends AuthRequest {
    public String circle_id;

    public String msg;

    public String target_id;

    @Override
    public String getUrlPath() {
        return getHomeUrl() + "/mp/circle/join_circle_by_invite_member";
    }
}
