package com.priraro.mangoplus.db.dbmodel;

import org.bugaxx.crud.DataSupport;

/**
 * A locally stored invitee of a circle: a phone number invited by SMS (user_type "unregisted")
 * or an app user invited in the app ("registed"). Every field is a String and starts as null.
 */
public class InviterUserVo extends DataSupport {

	private String circle_id;
	private String tel;
	private String user_id;
	private String user_name;
	private String user_type;

	public String getCircle_id() {
		return circle_id;
	}

	public String getTel() {
		return tel;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getUser_type() {
		return user_type;
	}

	public void setCircle_id(String circle_id) {
		this.circle_id = circle_id;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

}
