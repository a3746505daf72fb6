/*
 * Carries the values of one invitation notice (circle details, sender name and picture, message,
 * subcommand and user id) as String fields with matching getters and setters, on top of whatever
 * DataSupport provides.
 */
package com.priraro.mangoplus.db.dbmodel;

import org.bugaxx.crud.DataSupport;

public class RegisterInviteNotifyVo extends DataSupport {

	private String circle_id;
	private String circle_name;
	private String circle_type;
	/**
	 * Time stored as text, with no format enforced by this class.
	 */
	private String create_time;
	private String header_pic_url;

	private String msg;
	private String nick_name;
	/**
	 * Kept as a String rather than a boolean, so this class enforces no set of allowed values, and
	 * whoever reads it decides how the text is interpreted.
	 */
	private String show_in_message_center;

	/**
	 * Plain text with no checking here; an unset value stays null.
	 */
	private String subcmd;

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

	public String getHeader_pic_url() {
		return header_pic_url;
	}

	public String getMsg() {
		return msg;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getShow_in_message_center() {
		return show_in_message_center;
	}

	public String getSubcmd() {
		return subcmd;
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

	public void setHeader_pic_url(String header_pic_url) {
		this.header_pic_url = header_pic_url;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public void setShow_in_message_center(String show_in_message_center) {
		this.show_in_message_center = show_in_message_center;
	}

	public void setSubcmd(String subcmd) {
		this.subcmd = subcmd;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

}
