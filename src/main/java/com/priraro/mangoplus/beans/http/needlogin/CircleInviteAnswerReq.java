/*
 * Request body by which an invited user answers a circle invitation, naming the circle and the
 * inviter.
 */
package com.priraro.mangoplus.beans.http.needlogin;

import com.priraro.mangoplus.beans.http.AuthRequest;

/**
 * 被邀请者回应加圈的请求结构体
 */
public class CircleInviteAnswerReq extends AuthRequest {
    public String circle_id;

    public String inviter_id;

    @Override
    public String getUrlPath() {
        return getHomeUrl() + "/mp/circle/circle_invite_answer";
    }
}
