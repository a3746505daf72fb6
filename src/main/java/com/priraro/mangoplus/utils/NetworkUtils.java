package com.priraro.mangoplus.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

	/**
	 * True when there is an active network that is available (it may still be connecting).
	 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo ni = getActiveNetwork(context);
		return (null != ni) && ni.isAvailable();
	}

	/**
	 * True when the active network is connected and can pass data.
	 */
	public static boolean isNetworkConnected(Context context) {
		NetworkInfo ni = getActiveNetwork(context);
		return (null != ni) && ni.isConnected();
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}
}
