/*
 * Reply to to-do creation that carries the new item id and an update time.
 */
package com.priraro.mangoplus.beans.http.needlogin;

import com.priraro.mangoplus.beans.http.BaseResponse;

/**
 * 创建圈圈待办事项返回的结构体
 *
 */
public class CreateHouseworkResp extends BaseResponse {
    public String update_time;

    public String housework_id;
}
