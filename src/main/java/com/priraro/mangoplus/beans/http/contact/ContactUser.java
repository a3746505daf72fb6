/*
 * Mutable profile of a contact: id, phone with a numeric country code, email, nickname, picture
 * URL, birthday and sex. Values are set through the full constructor or the setters and read back
 * through the getters.
 */
package com.priraro.mangoplus.beans.http.contact;

public class ContactUser {
	private String user_id;
	/**
	 * The only int field, so it reads 0 when unset while the String fields read null.
	 */
	private int country_code;
	private String tel;
	private String email;
	private String nick_name;
	private String header_pic_url;
	/**
	 * Kept as raw text; no date parsing happens in this class.
	 */
	private String birthday;
	private String sex;

	/**
	 * Leaves every String field null and country_code 0 until the setters fill them.
	 */
	public ContactUser() {

	}

	/**
	 * Arguments are assigned by position, so swapping two adjacent String arguments, such as tel
	 * and email, still compiles but stores each value in the wrong field.
	 */
	public ContactUser(String user_id, int country_code, String tel,
			String email, String nick_name, String header_pic_url,
			String birthday, String sex) {
		this.user_id = user_id;
		this.country_code = country_code;
		this.tel = tel;
		this.email = email;
		this.nick_name = nick_name;
		this.header_pic_url = header_pic_url;
		this.birthday = birthday;
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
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

	public String getUser_id() {
		return user_id;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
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

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	

}
