/*
 * Looks up a single waypoint row by waypoint_id, returning the first match or null when none
 * exists.
 */
package com.priraro.mangoplus.db.dao;

import com.priraro.mangoplus.db.dbmodel.WayPointVo;

import java.util.List;

import org.bugaxx.crud.DataSupport;

public class WayPointDao extends BaseDao {
	private Class modelClass = WayPointVo.class;


	public WayPointVo findByWayPointId(String wayPointId){
		WayPointVo wayPointVo = null;
		List list = DataSupport.where("waypoint_id = ?", wayPointId).find(modelClass);
		if(list!=null && list.size()>0){
			wayPointVo = (WayPointVo)list.get(0);
		}
		return wayPointVo;
	}

}
