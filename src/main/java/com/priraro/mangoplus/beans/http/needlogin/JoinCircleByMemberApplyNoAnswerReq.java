/*
 * Request body in which the user applies to join circle_id, together with a message.
 */
package com.priraro.mangoplus.beans.http.needlogin;

import com.priraro.mangoplus.beans.http.AuthRequest;

/**
 * 申请进群请求结构体
 *
 */
public class JoinCircleByMemberApplyNoAnswerReq extends AuthRequest {

    public String circle_id;

    public String msg;

    @Override
    public String getUrlPath() {
        return getHomeUrl() + "/mp/circle/join_circle_by_member_apply_no_answer";
    }
}
