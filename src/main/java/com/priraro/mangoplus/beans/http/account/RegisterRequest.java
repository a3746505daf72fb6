/*
 * Registration request to /mp/account/reg_user carrying credentials, profile details, the client
 * IP and a verification code. account_type selects phone (0) or email (1) per the constants.
 */
package com.priraro.mangoplus.beans.http.account;

import com.priraro.mangoplus.app.KidWatchApplication;
import com.priraro.mangoplus.beans.http.BaseRequest;
import com.priraro.mangoplus.utils.AppUtils;

public class RegisterRequest extends BaseRequest {
	public static final int ACCOUNT_TYPE_TEL = 0;
	public static final int ACCOUNT_TYPE_EMAIL = 1;
	public String appstore_channel_id = AppUtils.getAppStoreChannelId(KidWatchApplication.getAppContext());
	public String account;
	public int account_type;
	public String password; 
	public String nick_name;
	public String header_pic_url;
	public String client_ip;
	public String verify_code;
	/**
	 * Unlike in LoginRequest, app_type has no initializer here, so it stays 0 unless it is set.
	 */
	public int app_type;
	
	public String getUrl() {
		return getBaseUrl() + "/mp/account/reg_user";	
	}
}
