/*
 * Handles the server's answer to the CONN login: a ret of 0 triggers a message-box pull for the
 * current user, anything else closes the socket and shows the server's message. It returns null,
 * so no reply packet follows.
 */
package com.priraro.mangoplus.socket.packages;

import android.text.TextUtils;

import com.priraro.mangoplus.app.KidWatchApplication;
import com.priraro.mangoplus.beans.socket.common.ConnectResponse;
import com.priraro.mangoplus.utils.BroadcastUtils;
import com.priraro.mangoplus.utils.LogUtils;
import com.priraro.mangoplus.utils.NotificationHelper;
import com.priraro.mangoplus.utils.PreferenceHelper;

import org.bugaxx.util.JsonObjectUtil;

public class SocketAuthRespPacket extends Packet {
	
	public SocketAuthRespPacket() {
		super("CONN");
	}

	/**
	 * Like Packet.kickOut but without storing the logout flag or stopping the location service.
	 */
	private void notifyKickedOut(String message) {
		if (KidWatchApplication.getInstance().isInForeground()) { //程序在前台
			LogUtils.error(TAG, "踢掉发广播");
			BroadcastUtils.sendBroadcastWithExtra(context, "com.priraro.mangoplus.loadout",
					"message", message);
		} else { //程序在后台
			LogUtils.error(TAG, "踢掉发通知");
			NotificationHelper.showLoginNotification(context, message);
		}
	}
	
	@Override
	public Packet handleResponse() {
		
		ConnectResponse response = JsonObjectUtil.parseJson(body, ConnectResponse.class);

		if (response != null) {
			
			Integer ret = response.ret;
			LogUtils.debug(TAG, "SocketAuthResqPacket, ret : " + ret);
			
			if (ret == 0) { //认证成功
				LogUtils.debug(TAG, "socket auth success, start MessageBoxReqPacket");
				
				//拉取MessageBox
				String userId  = PreferenceHelper.getInstance().getStringOrEmpty(context, "user_id");
				// Falls back to the application's user id when none is stored, and caches it so
				// later heartbeat pulls find it.
				if(TextUtils.isEmpty(userId)){
					userId = KidWatchApplication.getInstance().getUserIdString();
					PreferenceHelper.getInstance().put(context, (Object) userId, "user_id");
				}
				
				MessageBoxReqPacket reqPacket = new MessageBoxReqPacket(userId);
				sendPacket(reqPacket);
				
			} else {
				String message = response.msg;
				// The socket is closed before notifying, using the msg text from the response.
				KidWatchApplication.getInstance().closeSocket();
				notifyKickedOut(message);
			}
		} else {
			LogUtils.error(TAG, "SocketAuthRespPacket, json parse error");
		}

		return super.handleResponse();
	}
}
