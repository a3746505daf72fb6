/*
 * Handles user rows keyed by user_id: partial profile updates that skip empty fields, single-row
 * lookups that return the first match or null, an existence check, and whole-table delete and bulk
 * save. Single-value lookups select only the column they read.
 */
package com.priraro.mangoplus.db.dao;

import android.content.ContentValues;
import android.text.TextUtils;

import com.priraro.mangoplus.db.dbmodel.UserVo;

import java.util.List;

import org.bugaxx.crud.DataSupport;

public class UserDao extends BaseDao {
	private Class modelClass = UserVo.class;

	public int updateByUserId(String id,ContentValues values){
		return DataSupport.updateAll(modelClass, values, "user_id = ?", id);
	}

	public int updateProfile(String user_id, String nick_name, String header_pic_url) {
		int effect = 0;
		ContentValues values = new ContentValues();
		// An empty user_id means no update and a result of 0.
		if(!TextUtils.isEmpty(user_id)) {
			if(!TextUtils.isEmpty(nick_name)){
				values.put("nick_name",nick_name);
			}

			if(!TextUtils.isEmpty(header_pic_url)){
				values.put("header_pic_url",header_pic_url);
			}

			// Only the non-empty fields collected above are written, to every row with this
			// user_id.
			effect = updateByUserId(user_id,values);
		}

		return effect;
	}

	//保存或者更新
	public void save(UserVo vo){
		vo.saveThrows();
	}

	public UserVo findByUserId(String userId){
		UserVo userVo = null;
		List list = DataSupport.where("user_id = ?", userId).find(modelClass);
		if(list!=null && list.size()>0){
			userVo = (UserVo)list.get(0);
		}
		return userVo;
	}

	public void deleteAll(){
		// Clears the whole user table.
		DataSupport.deleteAll(modelClass);
	}

	public void saveAll(List list){
		DataSupport.saveAll(list);
	}

	public boolean exists(String userId) {
		// Selects only user_id because just the count matters.
		List list = DataSupport.where("user_id = ?", userId).select("user_id").find(modelClass);
		if(list!=null && list.size()>0){
			return true;
		}else{
			return false;
		}
	}

	public String findNickName(String userId) {
		String nick_name = null;
		List list = DataSupport.where("user_id = ?", userId).select("nick_name").find(modelClass);
		if(list!=null && list.size()>0){
			// Null when no user matches as well as when the stored nick name is null.
			nick_name = ((UserVo)(list.get(0))).getNick_name();
		}

		return nick_name;
	}

	public String findHeaderPicUrl(String userId) {
		String header_pic_url = null;
		List list = DataSupport.where("user_id = ?", userId).select("header_pic_url").find(modelClass);
		if(list!=null && list.size()>0){
			// Null when no user matches as well as when the stored URL is null.
			header_pic_url = ((UserVo)(list.get(0))).getHeader_pic_url();
		}

		return header_pic_url;
	}

}
