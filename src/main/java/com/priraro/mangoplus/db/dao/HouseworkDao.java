/*
 * Keeps housework items per circle, identified by housework_id. Batches of items pass through
 * saveVisible, which drops deleted items and personal items created by someone else before saving.
 * Removal is either a soft delete that sets status to DELETED, which findByCircle then hides, or a
 * hard delete by id, by creator and circle, or by circle.
 */
package com.priraro.mangoplus.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.priraro.mangoplus.db.dbmodel.HouseworkVo;
import com.priraro.mangoplus.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.bugaxx.crud.DataSupport;

public class HouseworkDao extends BaseDao {
	private static final Class modelClass = HouseworkVo.class;
	private List<HouseworkVo> cache = new ArrayList<>();

	public List findAll() {
		return DataSupport.findAll(modelClass);
	}

	public void saveVisible(Context mContext,HouseworkVo[] vos) {
		if(vos!=null && vos.length!=0) {
			// The signed-in user's id is read once per batch rather than once per item.
			String user_id = PreferenceHelper.getInstance().getStringOrEmpty(mContext, "user_id");
			for(HouseworkVo vo:vos) {
				// Items with no status or status DELETED are never stored.
				if(TextUtils.isEmpty(vo.getStatus()) || "DELETED".equals(vo.getStatus())) {
					continue;
				}
				// CIRCLE items are saved for everyone; ME items only when the creator equals the
				// stored user_id; any other notify_type is not saved. Save results are not
				// checked.
				if("CIRCLE".equals(vo.getNotify_type())){
					vo.save();
				}else if("ME".equals(vo.getNotify_type())){
					if(!user_id.equals(vo.getCreator())) {
						continue;
					}else{
						vo.save();
					}
				}
			}
		}
	}

	public boolean save(HouseworkVo vo){
		if(vo==null){
			return false;
		}else{
			return vo.save();
		}
	}

	public int deleteByHouseworkId(String houseworkId){
		return DataSupport.deleteAll(modelClass, "housework_id = ?",houseworkId);
	}

	public List findByCircle(String circleId){
		// Soft-deleted rows are hidden here even though they remain in the table.
		return DataSupport.where("circle_id = ? and status <> ?",circleId,"DELETED").find(modelClass);
	}

	public int markDeleted(String houseworkId) {
		ContentValues values = new ContentValues();
		values.put("status","DELETED");
		// Keeps the row but marks it DELETED; returns how many rows changed.
		int effect = DataSupport.updateAll(modelClass, values, "housework_id = ?" , houseworkId);
		return effect;
	}

	public HouseworkVo findByHouseworkId(String houseworkId) {
		List<HouseworkVo> list = DataSupport.where("housework_id = ?",houseworkId).find(modelClass);
		if(list.size()>0){
			// First match, or null when the id is not stored.
			return list.get(0);
		}
		return null;
	}

	public int deleteByCreatorAndCircle(String creator,String circleId) {
		return DataSupport.deleteAll(modelClass, "creator = ? and circle_id = ?" , creator,circleId);
	}

	public int deleteByCircle(String circleId) {
		return DataSupport.deleteAll(modelClass, "circle_id = ?", circleId);
	}
}
