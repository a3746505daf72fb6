/*
 * One reminder rule for a map tag: a member id, the tag id and two settings for reminders inside
 * and outside, all as strings. Instances go out in the rules array of the set request and come
 * back in the reminder array of the reminder reply.
 */
package com.priraro.mangoplus.beans.http.needlogin;

/**
 * 提醒规则
 */
public class ScopeReminderRule {

    private String member_id;
    /**
     * The two remind settings are plain strings, so no value is checked here.
     */
    private String remind_when_inside;
    private String remind_when_outside;
    private String waypoint_id;

    public String getMember_id() {
        return member_id;
    }

    public String getRemind_when_inside() {
        return remind_when_inside;
    }

    public String getRemind_when_outside() {
        return remind_when_outside;
    }

    public String getWaypoint_id() {
        return waypoint_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public void setRemind_when_inside(String remind_when_inside) {
        this.remind_when_inside = remind_when_inside;
    }

    public void setRemind_when_outside(String remind_when_outside) {
        this.remind_when_outside = remind_when_outside;
    }

    public void setWaypoint_id(String waypoint_id) {
        this.waypoint_id = waypoint_id;
    }
}
