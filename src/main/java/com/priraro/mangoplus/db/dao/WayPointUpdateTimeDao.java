/*
 * Tracks waypoint update times per circle, keyed by circle_id. findMaxUpdateTime returns "0" when
 * the circle has no value, so callers always get a non-empty string, and update overwrites every
 * row of that circle.
 */
package com.priraro.mangoplus.db.dao;

import android.text.TextUtils;
import android.util.Log;

import com.priraro.mangoplus.db.dbmodel.WayPointUpdateTimeVo;

import java.util.List;

import org.bugaxx.crud.DataSupport;

public class WayPointUpdateTimeDao extends BaseDao {
	private Class modelClass = WayPointUpdateTimeVo.class;
	public String findMaxUpdateTime(String circleId){
		// The maximum is taken over this circle's rows only.
		String maxUpdateTime = DataSupport.where("circle_id = ?",circleId).max(modelClass,"update_time",String.class);
		if(TextUtils.isEmpty(maxUpdateTime)){
			maxUpdateTime = "0";
		}
		return maxUpdateTime;
	}

	public void save(WayPointUpdateTimeVo vo) {
		vo.saveThrows();
	}

	public int update(WayPointUpdateTimeVo vo) {
		// Returns the number of rows changed, 0 when the circle has no row.
		return vo.updateAll("circle_id = ?",vo.getCircle_id());
	}

	public int deleteByCircle(String circleId) {
		Log.i("xixi2","WayPointUpdateTimeDao.java deleteWithCircleId");
		return DataSupport.deleteAll(WayPointUpdateTimeVo.class, "circle_id = ?",circleId);
	}

	public boolean exists(String circle_id) {
		// Loads whole rows just to test whether any exist.
		List list = DataSupport.where("circle_id = ?", circle_id).find(modelClass);
		return list!=null && list.size()>0;
	}
}
