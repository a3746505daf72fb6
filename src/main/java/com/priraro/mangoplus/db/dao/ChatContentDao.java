/*
 * Reads and writes chat message rows, keyed mainly by listener_id, through the static DataSupport
 * query helpers. Each method passes a where clause whose ? placeholders are filled, in order, by
 * the arguments that follow it. Clearing a listener's chat first blanks the last-message fields of
 * the matching circle row through CircleDao, then deletes the messages.
 */
package com.priraro.mangoplus.db.dao;

import android.content.ContentValues;

import com.priraro.mangoplus.db.dbmodel.ChatContentVo;
import com.priraro.mangoplus.db.dbmodel.CircleVo;

import java.util.List;

import org.bugaxx.crud.DataSupport;

public class ChatContentDao extends BaseDao {
	private Class modelClass = ChatContentVo.class;

	public int countUnreadByParent(String parentId) {
		// Only rows with this parent_id whose unread column equals "2" are counted.
		return DataSupport.where("parent_id = ? and unread = ?", parentId,"2").count(modelClass);
	}

	public int countByListener(String listener) {
		return DataSupport.where("listener_id = ?", listener).count(modelClass);
	}


	public void save(ChatContentVo chatVo){
		chatVo.saveThrows();
	}

	public void updateByListener(String listenerId, ContentValues values){
		DataSupport.updateAll(modelClass, values, "listener_id = ?", listenerId);
	}

	public void deleteByListenerAndMsgId(String listenerId, String msgid) {
		DataSupport.deleteAll(modelClass, "listener_id = ? and msgid = ?", listenerId, msgid);
	}

	public List findByListener(String listenerId) {
		// Returns every message row for the listener, in whatever order the query yields.
		return DataSupport.where("listener_id = ?", listenerId).find(modelClass);
	}

	public void clearByListener(String listenerId) {
		/*** 更新会话列表数据 ***/
		CircleDao circleDao = InstanceFactory.createInstance(CircleDao.class);
		// findById returns null for an empty id or when no circle matches; in that case only the
		// messages are deleted.
		CircleVo circleVo = circleDao.findById(listenerId);
		if(circleVo!=null) {
			ContentValues circle_val = new ContentValues();
			circle_val.put("chat_last_time","");
			circle_val.put("chat_last_content","");
			circle_val.put("chat_last_type","");
			circle_val.put("chat_last_nickname","");
			circleDao.updateById(listenerId, circle_val);
		}

		// Deletes every message of the listener, whatever its msgid.
		DataSupport.deleteAll(modelClass, "listener_id = ?", listenerId);
	}
}
