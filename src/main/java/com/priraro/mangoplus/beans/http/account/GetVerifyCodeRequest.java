/*
 * Request asking the get_verify_code endpoint to send a code to tel for the given action. The two
 * sign methods each prefix value with one of the action constants and return an MD5 digest.
 */
package com.priraro.mangoplus.beans.http.account;

import com.google.common.hash.Hashing;
import com.priraro.mangoplus.beans.http.BaseRequest;

import org.bugaxx.util.StringTools;

public class GetVerifyCodeRequest extends BaseRequest {
	public static final String ACTION_REG_CHANGE_TEL="REG_CHANGE_TEL_SALT_PLACEHOLDER";//注册或修改手机号
	public static final String ACTION_FIND_PWD="FIND_PWD_SALT_PLACEHOLDER";//找回密码
	
	public String tel;
	public String action;
	
	@SuppressWarnings("deprecation")
	public String signRegChangeTel(String value) {
		// Hashes the register-or-change-phone constant followed by value and returns the lowercase
		// hex digest.
		return Hashing.md5().hashString(ACTION_REG_CHANGE_TEL+value,StringTools.CharsetEnum.UTF_8).toString();
	}
	
	@SuppressWarnings("deprecation")
	public String signFindPassword(String value) {
		// Same scheme, with the find-password constant as the prefix.
		return Hashing.md5().hashString(ACTION_FIND_PWD+value,StringTools.CharsetEnum.UTF_8).toString();
	}
	
	public String getUrl() {
		return getBaseUrl() + "/mp/account/get_verify_code";	
	}
	
	
}
