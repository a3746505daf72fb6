/*
 * Request body that adds a raw List of target_members straight into one circle.
 */
package com.priraro.mangoplus.beans.http.needlogin;

import com.priraro.mangoplus.beans.http.AuthRequest;
import java.util.List;

/**
 * 直接加圈圈请求结构体
 */
public class JoinCircleDirectWithMemberBatchReq extends AuthRequest {
    public String circle_id;

    public List target_members;

    @Override
    public String getUrlPath() {
        return getHomeUrl() + "/mp/circle/join_circle_direct_with_member_batch";
    }
}
