/*
 * Reply listing a circle's to-do items on top of the base response fields.
 */
package com.priraro.mangoplus.beans.http.needlogin;

import com.priraro.mangoplus.beans.http.BaseResponse;
import com.priraro.mangoplus.db.dbmodel.HouseworkVo;

/**
 * 获取圈圈待办事项的返回结构体
 *
 */
public class GetCircleHouseworkResp extends BaseResponse {
    public HouseworkVo[] houseworks;
}
