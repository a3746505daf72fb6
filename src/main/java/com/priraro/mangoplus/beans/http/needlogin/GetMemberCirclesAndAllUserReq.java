/*
 * Request body for the user's circles and all related contacts, narrowed by a parent id and a raw
 * List of circle types, with an update time.
 */
package com.priraro.mangoplus.beans.http.needlogin;

import com.priraro.mangoplus.beans.http.AuthRequest;
import java.util.List;

/**
 * 根据会话返回或者更新用户圈圈信息及所有相关好友信息请求结构体
 *
 */
public class GetMemberCirclesAndAllUserReq extends AuthRequest {
    public String parent_id;
    public List circle_types;
    public String update_time;

    @Override
    public String getUrlPath() {
        return getHomeUrl()
                + "/mp/circle/get_member_circles_and_all_user";
    }
}
