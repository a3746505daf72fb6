/*
 * Reply carrying the reminder rules of one map tag.
 */
package com.priraro.mangoplus.beans.http.needlogin;

/**
 * 地图标签提醒响应实体类
 */
public class WaypointScopeReminderResp {

    public ScopeReminderRule[] reminder;
}
