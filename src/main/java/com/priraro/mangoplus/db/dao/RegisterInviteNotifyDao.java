/*
 * Records register-invite notifications keyed by circle_id and user_id; update overwrites all rows
 * sharing that pair and exists reports whether any such row is stored.
 */
package com.priraro.mangoplus.db.dao;

import com.priraro.mangoplus.db.dbmodel.RegisterInviteNotifyVo;

import java.util.List;

import org.bugaxx.crud.DataSupport;

public class RegisterInviteNotifyDao extends BaseDao {
	private Class modelClass = RegisterInviteNotifyVo.class;

	public int update(RegisterInviteNotifyVo vo) {
		// Returns the number of rows changed, 0 when the pair is absent.
		int effect =  vo.updateAll("circle_id = ? and user_id = ?" , vo.getCircle_id(),vo.getUser_id());
		return effect;
	}

	public boolean exists(String circleId, String userId) {
		// Fetches whole rows just to test whether the list is empty.
		List list = DataSupport.where("circle_id = ? and user_id = ?", circleId, userId).find(modelClass);
		if(list!=null && list.size()>0){
			return true;
		}else{
			return false;
		}
	}

	public List findAll() {
		return DataSupport.where(null).find(RegisterInviteNotifyVo.class);
	}

	public void save(RegisterInviteNotifyVo vo) {
		vo.saveThrows();
	}
}
