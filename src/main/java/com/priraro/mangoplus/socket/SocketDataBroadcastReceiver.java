/*
 * Receives the socket service's data broadcasts and turns them into packet handling away from the
 * main thread. A broadcast with data_type 0 carries raw bytes, which onReceive wraps in a
 * ReceiveDataRunnable and posts to the application's worker handler. A broadcast with data_type 1
 * reports a send timeout and is re-broadcast as socketMessageTimeout with its cmd and msgid.
 * processPacket parses bytes with parsePacket, lets the packet handle itself, and answers any
 * packet whose id starts with NEEDACK with a confirm packet sent through the application.
 */
package com.priraro.mangoplus.socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.priraro.mangoplus.app.KidWatchApplication;
import com.priraro.mangoplus.socket.packages.ConfirmReqPacket;
import com.priraro.mangoplus.socket.packages.Packet;
import com.priraro.mangoplus.utils.BroadcastUtils;
import com.priraro.mangoplus.utils.LogUtils;

import org.bugaxx.util.StringTools;

public class SocketDataBroadcastReceiver extends BroadcastReceiver {

	private static final String logTag = SocketDataBroadcastReceiver.class.getSimpleName();

	/**
	 * 解析并处理接收到的数据包，需要确认的消息会自动回复确认包
	 * 
	 * @param data
	 */
	public static void processPacket(byte[] data) {

		// parsePacket returns null for text with fewer than eight pipe-separated fields or an
		// unknown type, which lands in the error branch below.
		Packet packet = parsePacket(data);

		if (packet != null) {

			LogUtils.debug(logTag, "processPacket, cmd : " + packet.cmd + " , jsonString : " + packet.body);

			// 对于不同类型的响应包做不同的处理
			packet.handleResponse();

			// 处理消息自动确认
			String msgid = packet.packetId;
			// The confirm carries the original cmd and packet id; packets without the NEEDACK
			// prefix get no confirm.
			if (StringTools.isNotEmpty(msgid) && msgid.startsWith("NEEDACK")) {
			    LogUtils.debug(logTag, "msg confirm, msgid : " + msgid);
                Packet confirmPacket = new ConfirmReqPacket(packet.cmd, packet.packetId);

                // 直接发送到server端
                KidWatchApplication.getInstance().sendData(confirmPacket);
            }
		} else {
			LogUtils.error(logTag, "processPacket, packet is null");
		}
	}

	/**
	 * 把二进制数据域解析成packet对象,如果数据格式错误，会导致解析失败。
	 * 
	 * @param data
	 * @return
	 */
	public static Packet parsePacket(byte[] data) {
		LogUtils.debug(logTag, "parsePacket");

		Packet packet = null;
		
		// Bytes are decoded with the platform default charset and split on '|'; for
		// "f0|f1|f2|f3|f4|f5|f6|f7|..." dataArray[7] is "f7" and picks the packet class, while
		// seven or fewer fields leave packet null.
		String s = new String(data);
		LogUtils.debug(logTag, "parsePacket, data : " + s);
		String[] dataArray = s.split("\\|");
		if (dataArray.length > 7) {
			packet = PacketCodec.createPacket(dataArray[7]);
			// decodeBytes gets the whole original byte array, not just the selecting field.
			if (packet != null) {
			    // 用原始数据填充Packet
				packet.decodeBytes(data);
			}
		}
		return packet;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// The default of -1 matches neither branch, so an intent without data_type is ignored.
		int dataType = intent.getIntExtra("data_type", -1);
		if (dataType == 0) {

			// 接收到的数据包
			byte[] data = intent.getByteArrayExtra("data");

			// 在主线程外，处理Packet数据
			Handler workerHandler = KidWatchApplication.getInstance().getWorkerHandler();
			// Without a worker handler the received data is dropped and only logged.
			if (workerHandler != null) {
				workerHandler.post(new ReceiveDataRunnable(this, data));
			} else {
				LogUtils.error(logTag, "appWorkerHandler is null");
			}
		} else if (dataType == 1) {

			String cmd = intent.getStringExtra("cmd");
			String msgid = intent.getStringExtra("msgid");
			LogUtils.debug(logTag, "message send time out, msgid : " + msgid);
			BroadcastUtils.sendBroadcastWithExtras(context,
					"com.priraro.mangoplus.socketMessageTimeout", new String[] {"cmd", "msgid"}, new String[] {cmd, msgid});
		}
	}
}
