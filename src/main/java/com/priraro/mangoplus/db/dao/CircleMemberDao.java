/*
 * Stores circle membership rows, each identified by the pair circle_id and member_id, with the
 * member's last known position (longitude, latitude, place text, time) and sharing flags. Read
 * queries mostly restrict to status ALIVE. The location writers differ only in which rows they
 * touch: every row of a member, only the member's rows whose share_pos is YES, or one
 * circle-member pair. All of them go through updateAll and return the affected row count.
 */
package com.priraro.mangoplus.db.dao;

import android.content.ContentValues;
import android.text.TextUtils;

import com.priraro.mangoplus.db.dbmodel.CircleMemberVo;

import java.util.List;

import org.bugaxx.crud.DataSupport;

public class CircleMemberDao extends  BaseDao{
	private Class modelClass = CircleMemberVo.class;
	public int update(CircleMemberVo vo) {
		// The circle_id and member_id pair from the object selects the rows to overwrite with its
		// fields.
		int effect = vo.updateAll("circle_id = ? and member_id = ?",vo.getCircle_id(),vo.getMember_id());
		return effect;
	}


	public List findOtherMembers(String myUserId,String circleId){
		// Returns the circle's ALIVE members other than myUserId; an empty list means no other
		// live member matched.
		return DataSupport.where("circle_id = ? and member_id <> ? and status = ?",circleId,myUserId,"ALIVE").find(modelClass);
	}

	public int countAlive(String circleId){
		// Counts only ALIVE members of the circle.
		return DataSupport.where("circle_id = ? and status = ?",circleId,"ALIVE").count(modelClass);
	}

	public void save(CircleMemberVo vo) {
		vo.saveThrows();
	}

	public CircleMemberVo findByMemberAndCircle(String memberId, String circleId) {
		CircleMemberVo circleMemberVo = null;
		List list = DataSupport.where("member_id = ? and circle_id = ?",memberId,circleId).find(CircleMemberVo.class);
		// Returns the first match or null; status is not filtered, so members in any status are
		// found.
		if(list!=null && list.size()>0){
			circleMemberVo = (CircleMemberVo)list.get(0);
		}
		return circleMemberVo;
	}

	public List findByCircle(String circleId) {
		return DataSupport.where("circle_id = ? and status = ?",circleId,"ALIVE").find(modelClass);
	}

	public List findByCircleOrdered(String circleId) {
		// Same filter as findByCircle, ordered by create_time ascending so the earliest-created
		// row comes first.
		return DataSupport.where("circle_id = ? and status = ?",circleId,"ALIVE").order("create_time asc").find(modelClass);
	}

	public int updateByMemberId(String memberId,ContentValues values){
		// Touches the member's rows in every circle at once.
		return DataSupport.updateAll(modelClass, values, "member_id = ?", memberId);
	}

	public int updateSharedByMember(String memberId,ContentValues values){
		// Restricts the update to rows whose share_pos is the string "YES", so circles where the
		// member does not share keep their old values.
		return DataSupport.updateAll(modelClass, values, "member_id = ? and share_pos = ?",memberId,"YES");
	}

	public int updateLocation(String memberId, Double longitude, Double latitude, String pos, String time) {
		ContentValues values = new ContentValues();
		values.put("last_longitude",longitude);
		values.put("last_latitude",latitude);
		values.put("last_pos", pos);
		values.put("last_time", time);
		// Writes the position only into circles where the member shares it.
		return updateSharedByMember(memberId, values);
	}

	public int updateLocationByMember(String memberId, Double longitude, Double latitude, String pos, String time) {
		ContentValues values = new ContentValues();
		values.put("last_longitude",longitude);
		values.put("last_latitude",latitude);
		values.put("last_pos", pos);
		values.put("last_time", time);
		// Unlike updateLocation, writes the position into all of the member's rows regardless of
		// share_pos.
		return updateByMemberId(memberId,values);
	}

	public int updateByCircleAndMember(String circleId,String memberId, ContentValues values) {
		return DataSupport.updateAll(modelClass, values, "circle_id = ? and member_id = ?",circleId,memberId);
	}

	public int updateLocationAndShare(String circleId,String memberId, Double longitude, Double latitude, String pos, String time,String share_pos,String share_footprint) {
		ContentValues values = new ContentValues();
		values.put("last_longitude",longitude);
		values.put("last_latitude",latitude);
		values.put("last_pos", pos);
		values.put("last_time", time);
		values.put("share_pos", share_pos);
		values.put("share_footprint", share_footprint);
		// Writes position and both sharing flags for one circle-member pair in a single update.
		return updateByCircleAndMember(circleId, memberId, values);
	}

	public int updateSharePos(String circleId,String memberId, String share_pos) {
		ContentValues values = new ContentValues();
		values.put("share_pos", share_pos);
		// Only the share_pos column changes; the stored position stays as it was.
		return updateByCircleAndMember(circleId, memberId,values);
	}

	public int updateSharePosAndLocation(String circleId,String memberId,String share_pos,Double latitude, Double longitude,String pos,String time){
		ContentValues values = new ContentValues();
		values.put("share_pos", share_pos);
		values.put("last_latitude",latitude);
		values.put("last_longitude",longitude);
		values.put("last_pos",pos);
		values.put("last_time",time);
		// Same columns as updateLocationAndShare without share_footprint; here latitude comes
		// before longitude in the parameter list, the reverse of the other location methods.
		return updateByCircleAndMember(circleId, memberId, values);
	}

	//批量插入
	public void saveAll(List list) {
		// The raw list goes straight to DataSupport; element types are not checked here.
		DataSupport.saveAll(list);
	}

	//判断是否存在
	public boolean exists(String circleId, String memberId) {
		// Selects only circle_id; the result is used just for its size.
		List list = DataSupport.where("circle_id = ? and member_id = ?",circleId,memberId).select("circle_id").find(modelClass);
		if(list!=null && list.size()>0){
			return true;
		}else{
			return false;
		}
	}

	public String findMaxUpdateTime(String circleId) {
		// The maximum is taken over this circle's rows only; with none, "0" is returned.
		String max = DataSupport.where("circle_id = ?",circleId).max(modelClass,"update_time",String.class);
		if(TextUtils.isEmpty(max)){
			max = "0";
		}
		return max;
	}


	public int deleteByMemberAndCircle(String memberId, String circleId) {
		int effect = DataSupport.deleteAll(CircleMemberVo.class, "member_id = ? and circle_id = ?", memberId, circleId);
		return effect;
	}

	public int deleteByCircle(String circleId) {
		// Removes every member row of the circle regardless of status and returns the count.
		int effect = DataSupport.deleteAll(CircleMemberVo.class, "circle_id = ?",circleId);
		return effect;
	}
}
