/*
 * Circle id and update time for a member-list query; it has no URL path of its own.
 */
package com.priraro.mangoplus.beans.http.needlogin;

/**
 * 圈圈成员列表请求结构体
 */

public class CircleMemberQuery {
    public String circle_id;
    public String update_time;
}
