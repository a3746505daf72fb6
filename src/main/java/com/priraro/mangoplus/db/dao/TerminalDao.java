/*
 * Keeps terminal rows keyed by terminal_id, with nick name and header picture URL. updateProfile
 * writes only fields that are non-empty, so blank inputs never overwrite stored values. Single-row
 * lookups return the first match or null.
 */
package com.priraro.mangoplus.db.dao;

import android.content.ContentValues;
import android.text.TextUtils;

import com.priraro.mangoplus.db.dbmodel.TerminalVo;

import java.util.List;

import org.bugaxx.crud.DataSupport;

public class TerminalDao extends BaseDao {
	private Class modelClass = TerminalVo.class;

	public int updateByTerminalId(String id,ContentValues values){
		return DataSupport.updateAll(modelClass, values, "terminal_id = ?", id);
	}

	public int updateProfile(String terminal_id, String nick_name, String header_pic_url) {
		int effect = 0;
		ContentValues values = new ContentValues();
		// With an empty id nothing is written and 0 is returned.
		if(!TextUtils.isEmpty(terminal_id)) {
			if(!TextUtils.isEmpty(nick_name)){
				values.put("nick_name",nick_name);
			}

			if(!TextUtils.isEmpty(header_pic_url)){
				values.put("header_pic_url",header_pic_url);
			}

			// If both fields were empty, values reaches the update with no columns in it.
			effect = updateByTerminalId(terminal_id,values);
		}

		return effect;
	}


	public TerminalVo findByTerminalId(String terminalId){
		TerminalVo terminalVo = null;
		List list = DataSupport.where("terminal_id = ?", terminalId).find(modelClass);
		if(list!=null && list.size()>0){
			terminalVo = (TerminalVo)list.get(0);
		}
		return terminalVo;
	}

	public void deleteAll(){
		// Clears the whole terminal table.
		DataSupport.deleteAll(modelClass);
	}

	public void saveAll(List list){
		DataSupport.saveAll(list);
	}

	public String findHeaderPicUrl(String terminalId) {
		String header_pic_url = null;
		// Only header_pic_url is selected; null when no terminal matches.
		List list = DataSupport.where("terminal_id = ?", terminalId).select("header_pic_url").find(modelClass);
		if(list!=null && list.size()>0){
			header_pic_url = ((TerminalVo)(list.get(0))).getHeader_pic_url();
		}

		return header_pic_url;
	}
}
