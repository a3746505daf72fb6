/*
 * Member list returned for a circle; members stays null until it is filled in.
 */
package com.priraro.mangoplus.beans.http.needlogin;

import com.priraro.mangoplus.db.dbmodel.CircleMemberVo;

/**
 * 圈圈成员列表回复结构体
 */

public class CircleMembersResp {
    public CircleMemberVo[] members = null;
}
