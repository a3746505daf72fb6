/*
 * Update-check request posted to /mp/check_for_update on the base host. It reports the store
 * channel id, looked up when the object is created, and the constructor sets app_type to ANDROID.
 */
package com.priraro.mangoplus.beans.http.account;

import com.priraro.mangoplus.app.KidWatchApplication;
import com.priraro.mangoplus.beans.http.BaseRequest;
import com.priraro.mangoplus.utils.AppUtils;

public class CheckUpdateRequest extends BaseRequest {
	public static final String APP_TYPE_ANDROID = "ANDROID";
	public String appstore_channel_id = AppUtils.getAppStoreChannelId(KidWatchApplication.getAppContext());	
	public String app_type;

	public CheckUpdateRequest() {
		app_type = APP_TYPE_ANDROID;
	}

	public String getUrl() {
		return getBaseUrl() + "/mp/check_for_update";
	}

}
