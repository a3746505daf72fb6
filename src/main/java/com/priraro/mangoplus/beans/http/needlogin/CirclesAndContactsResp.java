/*
 * Response that pairs the user's circles with the contacts related to them, held as two separate
 * arrays.
 */
package com.priraro.mangoplus.beans.http.needlogin;

import com.priraro.mangoplus.beans.http.contact.CircleContactResp;
import com.priraro.mangoplus.db.dbmodel.CircleVo;

/**
 * 根据会话返回或者更新用户圈圈信息及所有相关好友信息返回结构体
 *
 */
public class CirclesAndContactsResp {
    public CircleVo[] list;
    public CircleContactResp[] contacts;
}
