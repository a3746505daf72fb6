/*
 * Sends the same fields as circle creation plus target_members to a separate endpoint that creates
 * the circle together with those members.
 */
package com.priraro.mangoplus.beans.http.needlogin;

import java.util.List;

/**
 * 创建圈圈并邀请群成员请求结构体
 *
 */
public class CreateCircleWithMemberReq extends CreateCircleReq {
    public List target_members;

    @Override
    public String getUrlPath() {
        return getHomeUrl() + "/mp/circle/create_circle_with_member";
    }
}
