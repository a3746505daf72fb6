/*
 * Maps circle rows, identified by circle_id, to and from the local database with DataSupport
 * queries. Lookups that expect one row take the first element of the result list and return null
 * when nothing matches. Existence checks select only circle_id. Updates pass ContentValues keyed
 * by column name and return the number of rows changed. findMaxUpdateTime supplies "0" when no
 * value is found, so callers always get a non-empty string.
 */
package com.priraro.mangoplus.db.dao;

import android.content.ContentValues;
import android.text.TextUtils;

import com.priraro.mangoplus.db.dbmodel.CircleVo;

import java.util.ArrayList;
import java.util.List;

import org.bugaxx.crud.DataSupport;

public class CircleDao extends BaseDao {
	private Class modelClass = CircleVo.class;
	public int updateById(String id, ContentValues values) {
		// Every row with this circle_id is updated, not just one; the result is the count of rows
		// changed, 0 when the id is absent.
		int effect =  DataSupport.updateAll(modelClass, values, "circle_id = ?", id);
		return effect;
	}

	public int update(CircleVo vo) {
		// Writes the object's fields into all rows sharing its circle_id and returns how many
		// changed.
		int effect =  vo.updateAll("circle_id = ?", vo.getCircle_id());
		return effect;
	}

	public CircleVo findBySingleChatAndParent(String single, String parentId) {
		CircleVo circleVo = null;
		List list = DataSupport.where("single_chat_flag = ? and parent_id = ?", single, parentId).find(CircleVo.class);
		// When several rows match, only the first in query order is returned; none gives null.
		if (list != null && list.size() > 0) {
			circleVo = (CircleVo) list.get(0);
		}
		return circleVo;
	}

	public List findAll(){
		return DataSupport.findAll(CircleVo.class);
	}


	public List findActiveByParent(String parentId,String familyId,String circleId){
		// Keeps ALIVE rows under the given parent and drops any row whose member_count equals the
		// second argument or whose circle_id equals the third, newest chat_time first.
		return DataSupport.where("parent_id = ? and member_count <> ? and circle_id <> ? and status = ?", parentId,familyId,circleId,"ALIVE").order("chat_time desc").find(modelClass);
	}

	public List findFamilyCircles(){
		// Delegates to findByTypeAndStatus, so only top-level circles (parent_id null) come back,
		// newest created first.
		return findByTypeAndStatus("FAMILY","ALIVE");
	}

	public int deleteById(String circleId) {
		return DataSupport.deleteAll(CircleVo.class, "circle_id = ?", circleId);
	}

	public String findMaxUpdateTime(){
		String maxUpdateTime = DataSupport.max(modelClass,"update_time",String.class);
		// A null or empty maximum is replaced by "0".
		if(TextUtils.isEmpty(maxUpdateTime)){
			maxUpdateTime = "0";
		}
		return maxUpdateTime;
	}

	/*返回有效家庭圈数*/
	public int countActiveFamilies() {
		// Counts top-level FAMILY circles in any status other than DELETED.
		return DataSupport.where("status <> ? and parent_id is null and circle_type = ?","DELETED","FAMILY").count(modelClass);
	}

	//批量插入
	public void saveAll(List list) {
		DataSupport.saveAll(list);
	}

	//判断是否存在
	public boolean existsById(String circleId) {
		// Only circle_id is selected because the rows are used just for their count.
		List list = DataSupport.where("circle_id = ?", circleId).select("circle_id").find(modelClass);
		if(list!=null && list.size()>0){
			return true;
		}else{
			return false;
		}
	}

	public int updateNameAndDescription(String circleId,String circle_name,String description){
		ContentValues values = new ContentValues();
		values.put("circle_name", circle_name);
		values.put("description", description);
		// Reuses updateById, so every row with this id gets the new name and description.
		int count = updateById(circleId, values);
		return count;
	}

	public CircleVo findById(String circleId) {
		CircleVo circleVo = null;
		// A null or empty id skips the query and returns null.
		if(!TextUtils.isEmpty(circleId)) {
			List list = DataSupport.where("circle_id = ?", circleId).find(modelClass);
			if (list != null && list.size() > 0) {
				circleVo = (CircleVo) list.get(0);
			}
		}
		return circleVo;
	}

	public List findAllIds() {
		List<String> result = new ArrayList<>();
		List<CircleVo> list = DataSupport.select("circle_id").find(modelClass);
		if(list != null && list.size() > 0) {
			for(CircleVo vo : list) {
				// Drops repeated ids while keeping first-seen order; for rows with ids a, b, a the
				// result is [a, b].
				if(!result.contains(vo.getCircle_id())) {
					result.add(vo.getCircle_id());
				}
			}
		}
		return result;
	}

	public List findByTypeAndStatus(String circleType,String status){
		// Only top-level circles (parent_id is null), ordered by create_time descending.
		List<CircleVo> list = DataSupport.where("circle_type = ? and status = ? and parent_id is null", circleType, status)
				.order("create_time desc").find(modelClass);
		return list;
	}

	public void save(CircleVo vo){
		vo.saveThrows();
	}

	public int updateStatus(String circleId, String status) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		// Sets status on every row with this circle_id and returns how many changed.
		return DataSupport.updateAll(modelClass, values, "circle_id = ?", circleId);
	}

	public String findCreator(String userId) {
		List<CircleVo> cs = new ArrayList<CircleVo>();
		if(!TextUtils.isEmpty(userId)) {
			cs = DataSupport.select("creator").where("circle_id = ?", userId).find(modelClass);
		}
		// Returns "" when the id is empty or no row matched, otherwise the creator column of the
		// first row.
		return cs.size() == 0 ? "" : cs.get(0).getCreator();
	}
}
