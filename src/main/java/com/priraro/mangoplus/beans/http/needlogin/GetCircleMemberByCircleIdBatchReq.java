/*
 * Request body for the members of several circles at once; circleIdBatchs is a raw List and is
 * sent under that name.
 */
package com.priraro.mangoplus.beans.http.needlogin;

import com.priraro.mangoplus.beans.http.AuthRequest;
import java.util.List;

/**
 * 获取多个圈圈成员的请求结构体
 *
 */
public class GetCircleMemberByCircleIdBatchReq extends AuthRequest {
    public List circleIdBatchs;

    @Override
    public String getUrlPath() {
        return getHomeUrl() + "/mp/circle/get_circle_member_by_circleid_batch";
    }
}
