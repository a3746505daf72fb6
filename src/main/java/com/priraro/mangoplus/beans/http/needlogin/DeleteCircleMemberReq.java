/*
 * Request body that removes the listed members from a circle; target_members is a raw List.
 */
package com.priraro.mangoplus.beans.http.needlogin;

import com.priraro.mangoplus.beans.http.AuthRequest;
import java.util.List;

/**
 * 删除圈圈成员请求结构体
 */
public class DeleteCircleMemberReq extends AuthRequest {
    public String circle_id;
    public List target_members;

    @Override
    public String getUrlPath() {
        return getHomeUrl() + "/mp/circle/delete_circle_member";
    }
}
