/*
 * Login result: user profile fields, the token, the home host with its TCP and HTTP ports, and an
 * array of invite notifications.
 */
package com.priraro.mangoplus.beans.http.account;

public class LoginResponse {
	public String user_id;
	public String tel;
	public String email;
	public String nick_name;
	public String header_pic_url;
	public String sex;
	public String birthday; 
	public String home_host;
	public int tcp_port;
	public int http_port;
	public String token;
	public InviteNotify[] inviteNotify;
}
