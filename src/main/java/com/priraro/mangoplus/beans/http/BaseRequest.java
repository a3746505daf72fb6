/*
 * Root of every request bean: each one carries a RequestHeader, resolves the server host through
 * AppUtils, and serializes itself to JSON through JsonObjectUtil.createJson.
 */
package com.priraro.mangoplus.beans.http;

import com.priraro.mangoplus.app.KidWatchApplication;
import com.priraro.mangoplus.utils.AppUtils;

import org.bugaxx.util.JsonObjectUtil;

public abstract class BaseRequest {
	public RequestHeader header = new RequestHeader();
	
	public static String getBaseUrl() {
		return AppUtils.getServerHost(KidWatchApplication.getAppContext());
	}
	
	public String toJson() {
		return JsonObjectUtil.createJson(this);
	}
}
