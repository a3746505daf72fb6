/*
 * Holds one terminal's profile as Strings: identifiers, owner name, phone, birthday, sex, picture
 * URL, product and terminal types, service expiry and update time. The no-argument constructor
 * leaves every field null. The seven-argument constructor fills the core fields and leaves the
 * rest for setters.
 */
package com.priraro.mangoplus.db.dbmodel;

import org.bugaxx.crud.DataSupport;

public class TerminalVo extends DataSupport {

	/**
	 * Matches the name of the terminal_id field, so if that field is renamed this text must change
	 * with it or the two drift apart.
	 */
	public static final String COLUMN_TERMINAL_ID = "terminal_id";
	/**
	 * Likewise equals the header_pic_url field name, which is the same text as
	 * UserVo.COLUMN_HEAD_PIC_URL.
	 */
	public static final String COLUMN_HEAD_PIC_URL = "header_pic_url";

	private String birthday;

	private String device_id;

	private String header_pic_url;

	private String nick_name;

	private String phone_num;

	private String product_type;

	private String service_expire;

	private String sex;

	private String terminal_id;

	private String terminal_type;

	private String update_time;

	public TerminalVo() {
		super();
	}

	/**
	 * Sets only these seven fields, so birthday, device_id, header_pic_url and sex stay null. All
	 * parameters are Strings, so passing them in the wrong order still compiles; swapping
	 * nick_name and phone_num is one example.
	 */
	public TerminalVo(String terminal_id, String nick_name, String phone_num, String terminal_type, String product_type,
			String service_expire, String update_time) {
		super();
		this.terminal_id = terminal_id;
		this.nick_name = nick_name;
		this.phone_num = phone_num;
		this.terminal_type = terminal_type;
		this.product_type = product_type;
		this.service_expire = service_expire;
		this.update_time = update_time;
	}

	public String getBirthday() {
		return this.birthday;
	}

	public String getDevice_id() {
		return device_id;
	}

	public String getHeader_pic_url() {
		return this.header_pic_url;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getPhone_num() {
		return phone_num;
	}

	public String getProduct_type() {
		return product_type;
	}

	public String getService_expire() {
		return service_expire;
	}

	public String getSex() {
		return sex;
	}

	public String getTerminal_id() {
		return terminal_id;
	}

	public String getTerminal_type() {
		return terminal_type;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public void setHeader_pic_url(String header_pic_url) {
		this.header_pic_url = header_pic_url;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public void setPhone_num(String phone_num) {
		this.phone_num = phone_num;
	}

	public void setProduct_type(String product_type) {
		this.product_type = product_type;
	}

	public void setService_expire(String service_expire) {
		this.service_expire = service_expire;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setTerminal_id(String terminal_id) {
		this.terminal_id = terminal_id;
	}

	public void setTerminal_type(String terminal_type) {
		this.terminal_type = terminal_type;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	/**
	 * Returns exactly what the DataSupport parent returns and adds none of this class's fields.
	 */
	@Override
	public String toString() {
		return super.toString();
	}

}
