/*
 * Request body carrying the text of a user feedback message.
 */
package com.priraro.mangoplus.beans.http.needlogin;

import com.priraro.mangoplus.beans.http.AuthRequest;

/**
 * 用户反馈请求结构体
 *
 */
public class FeedbackReq extends AuthRequest {
    public String content;

    @Override
    public String getUrlPath() {
        return getHomeUrl() + "/mp/feedback";
    }
}
