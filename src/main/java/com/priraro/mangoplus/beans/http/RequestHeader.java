/*
 * Client metadata attached to each BaseRequest, filled per instance at construction from the
 * default locale and DeviceUtils.
 */
package com.priraro.mangoplus.beans.http;

import com.priraro.mangoplus.utils.DeviceUtils;

import java.util.Locale;

public class RequestHeader {
	public String locale = Locale.getDefault().toString();
	public String version = "ANDROID_" + DeviceUtils.getVersionName();
	public int version_code = DeviceUtils.getVersionCode();
	/**
	 * The OS name and the OS version are joined with an underscore.
	 */
	public String os = DeviceUtils.getOsName() + "_" + DeviceUtils.getOsVersion();
	public String net_type = DeviceUtils.getNetType();
	
	public RequestHeader() {
	}
}
