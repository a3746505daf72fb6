/*
 * Binder-side implementation that forwards remote calls to the owning SocketService. Connecting
 * installs the service's connection callback and schedules an authentication timeout check one
 * second ahead. Closing reverses this: it detaches the callback, clears both handlers' queues and
 * then disconnects. It also cancels notifications, either the fixed center notification or one
 * whose id is cached per tag.
 */
package com.priraro.mangoplus.socket;

import android.app.NotificationManager;
import android.content.Context;

import com.priraro.mangoplus.aidl.SocketServiceStub;
import com.priraro.mangoplus.socket.packages.Packet;
import com.priraro.mangoplus.utils.LogUtils;

class SocketServiceListener extends SocketServiceStub {
	final SocketService service;

	SocketServiceListener(SocketService service) {
		this.service = service;
	}
	@Override
	public int getStatus() {
		return 100;
	}

	@Override
	public boolean isConnected() {
		return service.connection.isConnected();
	}

	@Override
	public void closeSocket() {
		LogUtils.debug(SocketService.logTag, "closeSocket");
		// The callback is removed and queued work is cleared before disconnecting, so no pending
		// handler task or connection event runs against a socket being closed.
		service.connection.setCallback(null);
		service.workerHandler.removeCallbacksAndMessages(null);
		service.mainHandler.removeCallbacksAndMessages(null);
		service.connection.disconnect();
	}

	@Override
	public void connectSocket(String host, int port, String key,
			String clientId) {
		LogUtils.debug(SocketService.logTag, "openSocket");
		LogUtils.debug(SocketService.logTag, "host : " + host + " port : " + port);
		service.connection.setCallback(service.connectionCallback);
		// Only the callback and a check scheduled 1000 ms ahead are set up here; the parameters
		// are used only by the log lines above.
		service.fireAuthTimeoutCheck(1000L);
	}

	@Override
	public void sendPacket(Packet packet) {
		service.sendData(packet);
	}

	@Override
	public void cancelNotification(String notifyTag) {
		NotificationManager notificationManager = (NotificationManager) service
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The "NotifyCenter" tag always maps to notification id 0; any other tag must be in the id
		// cache, and an unknown tag cancels nothing.
		if ("NotifyCenter".equals(notifyTag)) {
			notificationManager.cancel(0);
		} else {
			Integer notifyId = (Integer) SocketService.notificationIdCache.getIfPresent(notifyTag);
			if (notifyId != null) {
				notificationManager.cancel(notifyId);
			}
		}
	}

}
