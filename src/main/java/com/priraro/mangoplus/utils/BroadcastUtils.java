/*
 * Sends broadcasts through the manager returned by KidWatchApplication, optionally carrying string
 * extras, and logs each action sent. notifyMessageCenter also keeps a running message counter in
 * preferences, broadcasts the change, and posts a system notification only when the message-center
 * screen is flagged as not in the foreground.
 */
package com.priraro.mangoplus.utils;

import android.content.Context;
import android.content.Intent;

import com.priraro.mangoplus.app.KidWatchApplication;
import com.priraro.mangoplus.db.dbmodel.NotifyCenterVo;

public class BroadcastUtils {
	public static void notifyMessageCenter(Context context,NotifyCenterVo notifyCenterVo){
		// The stored count defaults to 0 and is raised by one, so the first message gives 1. It is
		// saved before the broadcast so receivers read the new number.
		int messageNumber=PreferenceHelper.getInstance().getInt2(context, "message_center_number", 0)+1;
		PreferenceHelper.getInstance().put(context, messageNumber, "message_center_number");
		sendBroadcast2(context, "com.priraro.mangoplus.messageCenterChange");
		boolean isForeground=PreferenceHelper.getInstance().getBoolean2(context, "notifycenter_is_foreground");
		if(!isForeground){//界面不在前台
			// The same incremented count is passed on, so the notification shows the total stored
			// in preferences.
			NotificationHelper.showNotifyCenterMessage(context, notifyCenterVo,messageNumber);
		}
	}
	/**
	 * Delegates to sendBroadcast2.
	 */
	public static void sendBroadcast(Context context, String action) {
		sendBroadcast2(context, action);
	}
	public static void sendBroadcast2(Context context, String action) {
		Intent intent = new Intent(action);
		KidWatchApplication.getBroadcastManager().sendBroadcast(intent);
		LogUtils.info("tag", "发送广播：" + action);
	}
	public static void sendBroadcastWithHousework(Context context, String action,String id) {
		Intent intent=new Intent(action);
		intent.putExtra("housework_id", id);
		KidWatchApplication.getBroadcastManager().sendBroadcast(intent);
		LogUtils.info("tag", "发送广播：" + action);
	}
	public static void sendBroadcastWithExtra(Context context, String action,String extra,String value) {
		Intent intent=new Intent(action);
		intent.putExtra(extra, value);
		KidWatchApplication.getBroadcastManager().sendBroadcast(intent);
		LogUtils.info("tag", "发送广播：" + action);
	}
	public static void sendBroadcastWithExtras(Context context, String action,String[] extras,String[] values) {
		Intent intent=new Intent(action);
		// Pairs extras[i] with values[i]. A values array shorter than extras throws
		// ArrayIndexOutOfBoundsException, and any surplus values are ignored.
		for(int i=0;i<extras.length;i++){
			intent.putExtra(extras[i], values[i]);
		}
		KidWatchApplication.getBroadcastManager().sendBroadcast(intent);
		LogUtils.info("tag", "发送广播：" + action);
	}
}
