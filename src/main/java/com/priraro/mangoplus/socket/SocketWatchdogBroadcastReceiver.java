/*
 * Keeps the socket service alive: any broadcast it receives, whatever its action, leads to a check
 * of the running services and a start of SocketService when it is not listed. SocketService sends
 * here both from its repeating five-minute alarm and from the broadcast in onDestroy.
 */
package com.priraro.mangoplus.socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.priraro.mangoplus.utils.LogUtils;

public class SocketWatchdogBroadcastReceiver extends BroadcastReceiver {

	private static final String logTag = SocketWatchdogBroadcastReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();

		LogUtils.debug(logTag, "SocketWatchdogBroadcastReceiver, action : " + action);

		// 保证SocketService Running
		ensureSocketServiceRunning(context);
	}

	public static void ensureSocketServiceRunning(Context context) {
		boolean isServiceRunning = SocketService.isSocketServiceRunning(context);
		LogUtils.debug(logTag, "SocketWatchdogBroadcastReceiver, isSocketServiceRunning : " + isServiceRunning);

		// startService is called only when the service is missing, so a running instance gets no
		// extra onStartCommand and its connection is not reset.
		if (!isServiceRunning) {
			Intent socketServiceIntent = new Intent(context, SocketService.class);
			context.startService(socketServiceIntent);
		}
	}
}
