/*
 * Reply to the creation or edit of a tag, holding the created or modified tag and an update time.
 */
package com.priraro.mangoplus.beans.http.needlogin;

import com.priraro.mangoplus.db.dbmodel.WayPointListVo;

/**
 * 地图标签创建/编辑的响应实体类
 */
public class WayPointChangesResp {

    public WayPointListVo created;//新创建的地图标签
    public WayPointListVo modified;//修改的地图标签
    public String update_time;

}
