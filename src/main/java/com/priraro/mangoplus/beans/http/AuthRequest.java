/*
 * Base for requests tied to the signed-in user. getUserId and getToken read the stored values
 * through PreferenceHelper rather than the user_id and token fields. getUrl returns only the
 * subclass path, and getHomeUrl builds the home server address.
 */
package com.priraro.mangoplus.beans.http;

import android.content.Context;

import com.priraro.mangoplus.app.KidWatchApplication;
import com.priraro.mangoplus.utils.PreferenceHelper;

public abstract class AuthRequest extends BaseRequest {
	public String user_id;
	public String token;

	public String getUserId(Context context) {
		return PreferenceHelper.getInstance().getStringOrEmpty(context, "user_id");
	}

	public String getToken(Context context) {
		return PreferenceHelper.getInstance().getStringOrEmpty(context, "token");
	}

	public abstract String getUrlPath();

	public String getUrl() {
		return getUrlPath();
	}

	public String getHomeUrl() {
		String ip = PreferenceHelper.getInstance().getStringOrEmpty(KidWatchApplication.getAppContext(), "home_ip");
		// A missing port falls back to -1, so the address ends in ":-1".
		int port = PreferenceHelper.getInstance().getInt(KidWatchApplication.getAppContext(), "home_http_port", -1);
		StringBuilder sb = new StringBuilder();
		sb.append("http://").append(ip).append(":").append(port);
		return sb.toString();
	}
}
