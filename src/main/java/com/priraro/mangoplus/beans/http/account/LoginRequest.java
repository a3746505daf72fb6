/*
 * Login request posting account and password to /mp/account/login. The app store channel id is
 * read when the object is constructed, and app_type defaults to 0.
 */
package com.priraro.mangoplus.beans.http.account;

import com.priraro.mangoplus.app.KidWatchApplication;
import com.priraro.mangoplus.beans.http.BaseRequest;
import com.priraro.mangoplus.utils.AppUtils;

public class LoginRequest extends BaseRequest {
	public static final int APP_TYPE = 0;
	public String appstore_channel_id = AppUtils.getAppStoreChannelId(KidWatchApplication.getAppContext());
	public String account;
	public String password;
	public int app_type = APP_TYPE;
	
	public String getUrl() {
		return getBaseUrl() + "/mp/account/login";	
	}
	
	
}
