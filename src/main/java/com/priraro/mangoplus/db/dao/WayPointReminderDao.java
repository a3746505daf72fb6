/*
 * Holds reminder rows keyed by circle_id, waypoint_id and member_id together. update and exists
 * take that triple from the object, while the deletes work by circle or by waypoint across every
 * member.
 */
package com.priraro.mangoplus.db.dao;

import com.priraro.mangoplus.db.dbmodel.WayPointReminderVo;

import java.util.List;

import org.bugaxx.crud.DataSupport;

public class WayPointReminderDao extends BaseDao  {
	private Class modelClass = WayPointReminderVo.class;
	public int deleteByCircle(String circleId) {
		int effect = DataSupport.deleteAll(WayPointReminderVo.class, "circle_id = ?", circleId);
		return effect;
	}

	public List findReminders(String circleId, String waypointId, String memberId) {
		// All three keys must match, so this returns at most the rows of one circle, waypoint and
		// member.
		return DataSupport.where("circle_id = ? and waypoint_id = ? and member_id = ?",circleId,waypointId,memberId).find(modelClass);
	}

	public void save(WayPointReminderVo vo) {
		vo.saveThrows();
	}

	public int update(WayPointReminderVo vo) {
		int effect = 0;
		// With no member_id the database is not touched and 0 is returned.
		if(vo.getMember_id()!=null){
			effect =  vo.updateAll("circle_id = ? and waypoint_id = ? and member_id = ?",vo.getCircle_id(),vo.getWaypoint_id(),vo.getMember_id());
		}
		return effect;
	}

	public int deleteByWayPoint(String wayPointId) {
		// Removes reminders for this waypoint in every circle and for every member.
		int effect = DataSupport.deleteAll(WayPointReminderVo.class, "waypoint_id = ?", wayPointId);
		return effect;
	}

	/**判断对象是否存在*/
	public boolean exists(WayPointReminderVo vo) {
		// Selects only waypoint_id; the rows are used just for their count.
		List list = DataSupport.where("circle_id = ? and waypoint_id = ? and member_id = ?",vo.getCircle_id(),vo.getWaypoint_id(),vo.getMember_id()).select("waypoint_id").find(modelClass);
		if(list!=null && list.size()>0){
			return true;
		}else{
			return false;
		}
	}
}
