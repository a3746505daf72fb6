package com.priraro.mangoplus.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.priraro.mangoplus.app.KidWatchApplication;

/**
 * Version, OS and network facts of this device, read through the application context so that
 * request headers can fill them in without a caller context.
 */
public class DeviceUtils {
	private static final String TAG = DeviceUtils.class.getSimpleName();

	public static String getVersionName() {
		Context context = KidWatchApplication.getAppContext();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException exception) {
			LogUtils.error(TAG, "getVersionName, exception : " + exception.getMessage());
			return "";
		}
	}

	public static int getVersionCode() {
		return AppUtils.getInstance().getVersionCode(KidWatchApplication.getAppContext());
	}

	public static String getOsName() {
		return "ANDROID";
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * "WIFI", "MOBILE" etc. for the active network, "NONE" without one.
	 */
	public static String getNetType() {
		ConnectivityManager cm = (ConnectivityManager) KidWatchApplication.getAppContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return (null == ni) ? "NONE" : ni.getTypeName().toUpperCase(java.util.Locale.US);
	}
}
