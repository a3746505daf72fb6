/*
 * Request body that sets a member's location sharing in a circle: the last position as text and as
 * coordinates, plus the share_pos and share_footprint settings.
 */
package com.priraro.mangoplus.beans.http.needlogin;

import com.priraro.mangoplus.beans.http.AuthRequest;

/**
 * 群成员位置共享信息请求结构体
 *
 */
public class SetCircleMemberShareReq extends AuthRequest {
    public String circle_id;

    public String last_pos;

    public double last_latitude;

    public double last_longitude;

    public String share_pos;

    public String share_footprint;

    @Override
    public String getUrlPath() {
        return getHomeUrl() + "/mp/circle/set_circle_member_share";
    }
}
