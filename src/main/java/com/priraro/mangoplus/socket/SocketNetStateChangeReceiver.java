/*
 * Reacts to connectivity broadcasts by opening or closing the application's socket. Only
 * CONNECTIVITY_ACTION is handled: the active network is read from ConnectivityManager and, when
 * one exists and is available, the application is asked to connect, otherwise to close.
 */
package com.priraro.mangoplus.socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.priraro.mangoplus.app.KidWatchApplication;
import com.priraro.mangoplus.utils.LogUtils;

/**
 * 监听手机网络状态的变化
 * 
 */
public class SocketNetStateChangeReceiver extends BroadcastReceiver {

	private static final String logTag = SocketNetStateChangeReceiver.class.getName();

	@Override
	public void onReceive(Context context, Intent intent) {

		LogUtils.debug(logTag, "SocketNetStateChangeReceiver, action : " + intent.getAction());

		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			LogUtils.debug(logTag, "网络状态发生改变");
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

			// A null active network means the device has no connection at all, which is treated
			// the same as an unavailable one.
			if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
				String name = activeNetworkInfo.getTypeName();
				LogUtils.debug(logTag, "当前有网络, connectSocket, 网络名称： " + name);
				KidWatchApplication.getInstance().connectSocket();
			} else {
				LogUtils.debug(logTag, "没有可用的网络, closeSocket");
				KidWatchApplication.getInstance().closeSocket();
			}
		}
	}
}
