/*
 * Password-reset request for a phone or email account, where account_type is 0 or 1 per the
 * constants, sent to force_change_passwd on the base host.
 */
package com.priraro.mangoplus.beans.http.account;

import com.google.common.hash.Hashing;
import com.priraro.mangoplus.beans.http.BaseRequest;

import org.bugaxx.util.StringTools;

public class ForceChangePasswordRequest extends BaseRequest {
	public static final String RESET_PASSWORD="YOUR_PASSWORD_SALT";
	public static final int ACCOUNT_TYPE_PHONE = 0;
	public static final int ACCOUNT_TYPE_EMAIL = 1;
	public String account;
	public int account_type;
	public String new_password;
	public String verify_code;
	public int app_type;
	
	// MD5 of the salt followed by the value
	@SuppressWarnings("deprecation")
	public String signResetPassword(String value) {
		// Hashes the concatenated string in the charset given by StringTools.CharsetEnum.UTF_8 and
		// returns Guava's lowercase hex form, 32 characters for the 128-bit digest.
		return Hashing.md5().hashString(RESET_PASSWORD+value,StringTools.CharsetEnum.UTF_8).toString();
	}
	
	public String getUrl() {
		return getBaseUrl() + "/mp/account/force_change_passwd";	
	}
}
