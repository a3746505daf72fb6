/*
 * Manages invited users per circle, where a row is identified by circle_id, tel and user_type
 * together. update and exists both take that triple from the object, and exists selects only
 * circle_id.
 */
package com.priraro.mangoplus.db.dao;

import com.priraro.mangoplus.db.dbmodel.InviterUserVo;

import java.util.List;

import org.bugaxx.crud.DataSupport;

public class InviterUserDao extends BaseDao {
	private Class modelClass = InviterUserVo.class;
	public int deleteByCircleAndTel(String circle_id,String tel) {
		// Matches every user_type for this tel, unlike the three-field delete below.
		int effect = DataSupport.deleteAll(InviterUserVo.class, "circle_id = ? and tel = ? ", circle_id,tel);
		return effect;
	}

	public int deleteByCircleTelAndType(String circle_id,String tel,String user_type) {
		int effect = DataSupport.deleteAll(InviterUserVo.class, "circle_id = ? and tel = ? and user_type = ?", circle_id,tel,user_type);
		return effect;
	}

	public int deleteByCircleAndType(String circle_id,String user_type) {
		// Removes all invitees of one type from the circle, whatever their tel.
		int effect = DataSupport.deleteAll(InviterUserVo.class, "circle_id = ? and user_type = ?", circle_id,user_type);
		return effect;
	}

	public void save(InviterUserVo vo) {
		vo.saveThrows();
	}

	public int update(InviterUserVo vo) {
		// Returns the affected count, 0 when no row has this triple.
		int effect = vo.updateAll("circle_id = ? and tel = ? and user_type = ?",vo.getCircle_id(),vo.getTel(),vo.getUser_type());
		return effect;
	}

	/**判断对象是否存在*/
	public boolean exists(InviterUserVo vo) {
		// The rows are used just for their count, so only circle_id is selected.
		List list = DataSupport.where("circle_id = ? and tel = ? and user_type = ?",vo.getCircle_id(),vo.getTel(),vo.getUser_type()).select("circle_id").find(modelClass);
		if(list!=null && list.size()>0){
			return true;
		}else{
			return false;
		}
	}

	public List findByCircleAndType(String circleId, String inviterType) {
		return DataSupport.where("circle_id = ? and user_type = ?",circleId,inviterType).find(modelClass);
	}
}
