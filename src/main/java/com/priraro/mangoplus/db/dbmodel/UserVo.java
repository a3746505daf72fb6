/*
 * Holds one user's profile (id, country code, phone, email, nickname, picture URL, birthday, sex,
 * update time) plus a list of chat circles. It can be built empty or copied from a ContactUser.
 * After construction it changes only through setters.
 */
package com.priraro.mangoplus.db.dbmodel;

import com.priraro.mangoplus.beans.http.contact.ContactUser;

import java.util.ArrayList;
import java.util.List;

import org.bugaxx.crud.DataSupport;

public class UserVo extends DataSupport {

	/**
	 * These column constants repeat the field names exactly, so renaming a field means updating
	 * its constant too.
	 */
	public static final String COLUMN_USER_ID = "user_id";
	public static final String COLUMN_HEAD_PIC_URL = "header_pic_url";
	public static final String COLUMN_NICK_NAME = "nick_name";
	public static final String COLUMN_TEL = "tel";
	public static final String COLUMN_SEX = "sex";
	public static final String COLUMN_BIRTHDAY = "birthday";

	private String birthday;

	/**
	 * Starts as an empty list, so getChatcircle does not return null unless setChatcircle(null)
	 * was called. The list is raw, so the type of its elements is not checked.
	 */
	private List chatcircle = new ArrayList<>();

	/**
	 * Primitive int, defaulting to 0 when never set.
	 */
	private int country_code;

	private String email;

	private String header_pic_url;

	private String nick_name;

	private String sex;

	private String tel;

	private String update_time;

	private String user_id;

	public UserVo() {
		super();
	}

	/**
	 * Copies eight fields from user, while update_time stays null and chatcircle keeps its empty
	 * list. A null user throws NullPointerException at the first getter call.
	 */
	public UserVo(ContactUser user) {
		super();
		this.user_id = user.getUser_id();
		this.country_code = user.getCountry_code();
		this.tel = user.getTel();
		this.email = user.getEmail();
		this.nick_name = user.getNick_name();
		this.header_pic_url = user.getHeader_pic_url();
		this.birthday = user.getBirthday();
		this.sex = user.getSex();
	}


	public String getBirthday() {
		return this.birthday;
	}

	public List getChatcircle() {
		return chatcircle;
	}

	public int getCountry_code() {
		return country_code;
	}

	public String getEmail() {
		return email;
	}


	public String getHeader_pic_url() {
		return header_pic_url;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getSex() {
		return sex;
	}


	public String getTel() {
		return tel;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to it are seen through
	 * getChatcircle.
	 */
	public void setChatcircle(List chatcircle) {
		this.chatcircle = chatcircle;
	}

	public void setCountry_code(int country_code) {
		this.country_code = country_code;
	}


	public void setEmail(String email) {
		this.email = email;
	}

	public void setHeader_pic_url(String header_pic_url) {
		this.header_pic_url = header_pic_url;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	@Override
	public String toString() {
		return super.toString();
	}

}
