/*
 * Request body for creating a circle, with name, type, description, parent id and single-chat
 * flag; a subclass reuses these fields for another endpoint.
 */
package com.priraro.mangoplus.beans.http.needlogin;

import com.priraro.mangoplus.beans.http.AuthRequest;

/**
 * 创建圈圈请求结构体
 *
 */
public class CreateCircleReq extends AuthRequest {
    public CreateCircleReq() {

    }

    public String circle_name;

    public String circle_type;

    public String description;

    public String parent_id;

    public String single_chat_flag;

    @Override
    public String getUrlPath() {
        return getHomeUrl() + "/mp/circle/create_circle";
    }
}
