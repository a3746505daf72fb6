/*
 * Manages waypoint list entries keyed by the pair waypoint_id and waypoint_type, grouped by
 * circle_id and carrying a status. update, exists, updateStatus and the single-row lookup all use
 * that pair, and findByIdAndType forwards to findByWayPointAndType. List queries narrow further by
 * circle and optionally status.
 */
package com.priraro.mangoplus.db.dao;

import android.content.ContentValues;

import com.priraro.mangoplus.db.dbmodel.WayPointListVo;

import java.util.List;

import org.bugaxx.crud.DataSupport;

public class WayPointListDao extends BaseDao {
	private Class modelClass = WayPointListVo.class;
	public int deleteByCircleAndType(String circle_id,String waypoint_type) {
		// Removes every entry of this type in the circle and returns the count.
		return DataSupport.deleteAll(WayPointListVo.class, "circle_id = ? and waypoint_type = ?", circle_id,waypoint_type);
	}

	public int deleteByWayPointAndType(String waypoint_id,String waypoint_type) {
		return  DataSupport.deleteAll(WayPointListVo.class, "waypoint_id = ? and waypoint_type = ?", waypoint_id,waypoint_type);
	}


	public int updateStatus(String waypoint_id, String waypoint_type, String status) {
		ContentValues values = new ContentValues();
		values.put("status",status);
		// Returns how many rows changed, 0 when the pair is absent.
		return DataSupport.updateAll(modelClass, values, "waypoint_id = ? and waypoint_type = ?",waypoint_id,waypoint_type);
	}

	public void save(WayPointListVo vo) {
		vo.saveThrows();
	}

	//判断是否存在
	public boolean exists(String waypoint_id,String waypoint_type) {
		// Loads whole rows, not one column, just to test emptiness.
		List list = DataSupport.where("waypoint_id = ? and waypoint_type = ?",waypoint_id,waypoint_type).find(modelClass);
		if(list==null || list.size()==0){
			return false;
		}else{
			return true;
		}
	}

	public int update(WayPointListVo vo) {
		// Writes the object's fields into all rows with its id and type.
		int effect =  vo.updateAll("waypoint_id = ? and waypoint_type = ?",vo.getWaypoint_id(),vo.getWaypoint_type());
		return effect;
	}

	public List findByCircleTypeAndStatus(String circleId,String waypointType,String status) {
		return DataSupport.where("circle_id = ? and waypoint_type = ? and status = ?",circleId,waypointType,status).find(modelClass);
	}

	public List findByCircleAndType(String circleId,String waypointType){
		return DataSupport.where("circle_id = ? and waypoint_type = ?",circleId,waypointType).find(modelClass);
	}

	public WayPointListVo findByIdAndType(String wayPointId, String wayPointType) {
		// Alias with the same behaviour as findByWayPointAndType.
		return findByWayPointAndType(wayPointId, wayPointType);
	}

	public WayPointListVo findByWayPointAndType(String wayPointId, String wayPointType) {
		WayPointListVo wayPointListVo = null;
		List list = DataSupport.where("waypoint_id = ? and waypoint_type = ?",wayPointId,wayPointType).find(modelClass);
		// First match or null.
		if(list!=null && list.size()>0){
			wayPointListVo = (WayPointListVo)list.get(0);
		}
		return wayPointListVo;
	}
}
