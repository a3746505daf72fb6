/*
 * Asks the circle endpoint which of the listed phone numbers belong to the given circle; tel_list
 * is a raw List, so its element type is not checked.
 */
package com.priraro.mangoplus.beans.http.needlogin;

import com.priraro.mangoplus.beans.http.AuthRequest;
import java.util.List;

/**
 * 检查手机号是否在圈圈中的请求结构体
 */
public class CheckTelsInCircleReq extends AuthRequest {

    public String circle_id;
    public List tel_list;

    @Override
    public String getUrlPath() {
        return getHomeUrl() + "/mp/circle/check_tels_in_circle";
    }
}
