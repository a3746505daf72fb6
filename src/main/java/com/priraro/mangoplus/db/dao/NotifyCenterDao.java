/*
 * Stores notification-center entries addressed by the integer id column and, for deduplication, by
 * msgid. findPage serves them newest id first in fixed-size pages, and saveIfAbsent skips entries
 * whose msgid is missing or already stored.
 */
package com.priraro.mangoplus.db.dao;

import android.content.ContentValues;
import android.text.TextUtils;

import com.priraro.mangoplus.db.dbmodel.NotifyCenterVo;

import java.util.List;

import org.bugaxx.crud.DataSupport;

public class NotifyCenterDao extends BaseDao {
	private Class modelClass = NotifyCenterVo.class;

	public int count() {
		return DataSupport.count(modelClass);
	}

	public boolean save(NotifyCenterVo notifyCenterVo){
		// A null entry is reported as not saved instead of being passed on.
		if(notifyCenterVo==null){
			return false;
		}else {
			return notifyCenterVo.save();
		}
	}

	public int deleteById(int id) {
		return DataSupport.delete(NotifyCenterVo.class, id);
	}

	public int deleteAll() {
		return DataSupport.deleteAll(NotifyCenterVo.class);
	}


	public int updateResult(int id, String result) {
		ContentValues values = new ContentValues();
		values.put("result", result);
		// Changes only the result column of the row with this id.
		return DataSupport.update(NotifyCenterVo.class, values, id);
	}


	public int updateStatusByOther(String other, String status) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		// Updates every row whose other column equals the argument.
		return DataSupport.updateAll(modelClass, values, "other = ?", other);
	}

	public List findPage(int currentPage,int pageSize){
		// Pages are zero-based: page 2 with size 20 gives offset 40, so rows 41 to 60 in
		// descending id order.
		return DataSupport.order("id desc").limit(pageSize).offset(currentPage * pageSize).find(modelClass);
	}

	public void saveIfAbsent(NotifyCenterVo notifyCenterVo) {
		// Entries without a msgid cannot be deduplicated, so they are not saved at all.
		if (notifyCenterVo == null || TextUtils.isEmpty(notifyCenterVo.getMsgid())) {
			return;
		} else {
			List list = DataSupport.where("msgid = ?", notifyCenterVo.getMsgid()).find(modelClass);
			if(list == null || list.size() == 0) {
				notifyCenterVo.save();
			}
		}
	}
}
