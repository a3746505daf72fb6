/*
 * Map-tag sync reply: a full-sync marker, new or changed tags, the ids of deleted tags and the
 * circle's update time.
 */
package com.priraro.mangoplus.beans.http.needlogin;

import com.priraro.mangoplus.db.dbmodel.WayPointListVo;

/**
 * 获取地图标签返回对象
 */
public class GetAllWayPointsResp {
    public String full;//是否全量同步标签
    public WayPointListVo[] list;//新创建标签和修改标签
    public String[] deleted;//删除标签
    public String update_time;//圈圈更新时间

}
