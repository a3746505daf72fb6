/*
 * Carries one message-center entry: circle details, sender name and picture, message text and id,
 * status, result, a numeric type and an extra JSON payload. Fields are read and written through
 * plain getters and setters. The payload is the exception, since it can also be returned parsed
 * into a caller-chosen class through JsonObjectUtil.
 */
package com.priraro.mangoplus.db.dbmodel;

import org.bugaxx.crud.DataSupport;
import org.bugaxx.util.JsonObjectUtil;

/**
 * 消息中心表
 *
 */
public class NotifyCenterVo extends DataSupport {
	private String circle_id;
	private String circle_name;

	private String circle_type;
	private String create_time;
	private String expire_time;
	private String header_pic_url;

	/**
	 * Primitive int, so an unset id reads as 0 rather than null.
	 */
	private int id;
	private String msg;

	private String msgid;
	private String nick_name;

	/**
	 * Raw JSON text that setOther stores as given; getOther(Class) parses it again on every call,
	 * so no parsed copy is cached.
	 */
	private String other;

	private String result;

	private String status;
	/**
	 * Also a primitive int that reads as 0 until setType is called.
	 */
	private int type;
	private String user_id;

	public String getCircle_id() {
		return circle_id;
	}

	public String getCircle_name() {
		return circle_name;
	}

	public String getCircle_type() {
		return circle_type;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getExpire_time() {
		return expire_time;
	}


	public String getHeader_pic_url() {
		return header_pic_url;
	}

	public int getId() {
		return id;
	}

	public String getMsg() {
		return msg;
	}

	public String getMsgid() {
		return msgid;
	}

	public String getNick_name() {
		return nick_name;
	}

	/**
	 * Hands the stored text and the requested class to JsonObjectUtil.parseJson. The return type
	 * is Object, so callers must cast the result to clazz themselves, and each call parses the
	 * text anew.
	 */
	public Object getOther(Class clazz) {

		return JsonObjectUtil.parseJson(this.other, clazz);

	}
	public String getOther() {
		return other;
	}

	public String getResult() {
		return result;
	}

	public String getStatus() {
		return status;
	}

	public int getType() {
		return type;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setCircle_id(String circle_id) {
		this.circle_id = circle_id;
	}

	public void setCircle_name(String circle_name) {
		this.circle_name = circle_name;
	}

	public void setCircle_type(String circle_type) {
		this.circle_type = circle_type;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setExpire_time(String expire_time) {
		this.expire_time = expire_time;
	}

	public void setHeader_pic_url(String header_pic_url) {
		this.header_pic_url = header_pic_url;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

}
