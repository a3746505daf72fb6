/*
 * Events the select loop reports: connect result, received frames and disconnect reason.
 */
package com.priraro.mangoplus.socket;

import java.util.List;

public interface SocketCallback {
	void onDataReceived(List packets);

	void onConnectSuccess();

	void onConnectFailed();

	void onDisconnected(String reason);
}
