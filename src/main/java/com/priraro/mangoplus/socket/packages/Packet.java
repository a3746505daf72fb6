/*
 * Base socket packet: holds header fields, body text and an optional binary payload, and converts
 * them to and from the MG wire frame. encode builds the outgoing frame, decodeBytes fills the
 * fields from a received one, and subclasses override handleResponse or parseResult to act on the
 * body. A static registry maps command names to one prototype each.
 */
package com.priraro.mangoplus.socket.packages;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.priraro.mangoplus.app.KidWatchApplication;
import com.priraro.mangoplus.beans.socket.common.DelayedMessage;
import com.priraro.mangoplus.location.GaoDeMapLocationService;
import com.priraro.mangoplus.utils.BroadcastUtils;
import com.priraro.mangoplus.utils.LogUtils;
import com.priraro.mangoplus.utils.NotificationHelper;
import com.priraro.mangoplus.utils.PreferenceHelper;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.bugaxx.LitePalApplication;

public class Packet implements Parcelable {

	/** type：数据包类型，默认为STD */
	public String type = "";

	/** version: 版本号，默认为"20" */
	public String version = "20";

	/** packetId:包的唯一标识 */
	public String packetId = "";

	/** cmd: 命令请求名称 */
	public String cmd = "";

	/** extra: 扩展字段 */
	public String extra = "";

	/** body: 数据包信息 */
	public String body = "";

	/** binaryData: 二进制数据 */
	public byte[] binaryData = null;

	protected Context context = LitePalApplication.getContext();
	/**
	 * Keyed by the cmd header value; the prototypes are built once when the class loads, and
	 * TreeMap orders keys by case-sensitive string comparison.
	 */
	private static final Map packetRegistry = new TreeMap();

	static {
		packetRegistry.put("CONN", new SocketAuthRespPacket());
		packetRegistry.put("KA", new SocketHeartBeatRespPacket());
		packetRegistry.put("IMCMD", new ChatPacket());
		packetRegistry.put("FOOTPRINTCMD",new FootPrintPackage());
		packetRegistry.put("NotifyCMD",new NotifyCircleCmdPackage());
	}

	protected static final String TAG = Packet.class.getSimpleName();

	public Packet() {
		this("", "", null);
	}

	public Packet(String cmd) {
		this(cmd, "", null);
	}

	public Packet(String cmd, String body, byte[] binaryData) {
		// cmd is required; body and binaryData may be null, which encode treats as empty.
		if (cmd == null) {
			throw new NullPointerException("cmd can not be null");
		}
		this.cmd = cmd;
		this.body = body;
		this.binaryData = binaryData;
		// Each new packet gets a fresh random id and type STD; decodeBytes overwrites both when a
		// frame carries them.
		packetId = UUID.randomUUID().toString();
		type = "STD";
	}

	public DelayedMessage parseResult(String result) {
		return null;
	}
	
	public Packet handleResponse() {
		return null;
	}
	
	public void sendReply(DelayedMessage msg) {
		send();
	}

	public void sendPacket(Packet pkt) {
		KidWatchApplication.getInstance().sendData(pkt);
	}
	
	/**
	 * 格式: MG|总长度|body长度|二进制长度|type|version|packetId|cmd|extra|body|二进制数据
	 */
	public void decodeBytes(byte[] bytes) {
		if (bytes != null && bytes.length > 0) {
			// Header fields come from splitting the whole frame, decoded with the platform default
			// charset, on pipes; index 0 holds MG and is skipped.
			String decodeString = new String(bytes);
			String[] splitStrings = decodeString.split("\\|");
			try {
				int splitLength = "|".getBytes("utf-8").length;
				if (splitStrings.length > 1) {
					// A non-numeric total throws into the catch below before any field is
					// assigned, so the frame is dropped.
					Integer.parseInt(splitStrings[1]);
				}
				int bodyLength = 0;
				if (splitStrings.length > 2) {
					bodyLength = Integer.parseInt(splitStrings[2]);
				}
				int binaryLength = 0;
				if (splitStrings.length > 3) {
					binaryLength = Integer.parseInt(splitStrings[3]);
				}
				if (splitStrings.length > 4) {
					type = new String(splitStrings[4]);
				}
				if (splitStrings.length > 5) {
					version = new String(splitStrings[5]);
				}
				if (splitStrings.length > 6) {
					packetId = new String(splitStrings[6]);
				}
				if (splitStrings.length > 7) {
					cmd = new String(splitStrings[7]);
				}
				if (splitStrings.length > 8) {
					extra = new String(splitStrings[8]);
				}
				
				// Guards the copies below: for example body 10 and binary 5 in a 12-byte frame is
				// rejected; the long cast keeps the sum from overflowing int.
				if (bodyLength < 0 || binaryLength < 0
						|| (long) bodyLength + binaryLength > bytes.length) {
					LogUtils.error(TAG, "invalid packet length, body : " + bodyLength
							+ ", binary : " + binaryLength + ", total : " + bytes.length);
					return;
				}
				
				if (bodyLength > 0) {
					// The body ends just before the pipe that precedes the binary data, so its
					// start is counted back from the end. For MG|20|2|0|STD|20|x|KA||ab| (26
					// bytes, no binary) the start is 26-2-0-1 = 23, the a.
					int startPos = bytes.length - bodyLength - binaryLength
							- splitLength;
					byte[] tempBytes = new byte[bodyLength];
					System.arraycopy(bytes, startPos, tempBytes, 0, bodyLength);
					body = new String(tempBytes, "utf-8");
				}
				if (binaryLength > 0) {
					binaryData = new byte[binaryLength];
					System.arraycopy(bytes, bytes.length - binaryLength,
							binaryData, 0, binaryLength);
				}
			} catch (Exception e) {
				LogUtils.error(TAG, "UnsupportedEncodingException");
				e.printStackTrace();
			}
		}
	}
	
	public String getPacketId() {
		return packetId;
	}

	/**
	 * Reports a forced logout: in the foreground the loadout broadcast carries the message; in the
	 * background a login notification is shown and 0 is stored under login_out; the location
	 * service is stopped either way.
	 */
	public void kickOut(String message) {
		
		if (KidWatchApplication.getInstance().isInForeground()) { //程序在前台
			LogUtils.error(TAG, "踢掉发广播");
			BroadcastUtils.sendBroadcastWithExtra(context,"com.priraro.mangoplus.loadout", 
					"message", message);
		} else { //程序在后台
			LogUtils.error(TAG, "踢掉发通知");
			NotificationHelper.showLoginNotification(context, message);
			PreferenceHelper.getInstance().put(context, 0, "login_out");
		}

		LogUtils.error(TAG, "stop GaoDeMapLocationService");
		Intent serviceIntent = new Intent(context,GaoDeMapLocationService.class);
		context.stopService(serviceIntent);

	}
	
	/**
	 * Frame is MG|total|bodyLen|binLen|type|version|packetId|cmd|extra|body| then raw binary
	 * bytes, with total counting every byte after MG|total|. Body ab, no binary, id x, cmd KA,
	 * empty extra gives 20 bytes, so MG|20|2|0|STD|20|x|KA||ab|.
	 */
	public byte[] encode() {
		int binaryLength = 0;
		if (binaryData != null) {
			binaryLength = binaryData.length;
		}
		int bodyLength = 0;
		if (body != null) {
			try {
				bodyLength = body.getBytes("utf-8").length;
			} catch (Exception e) {
				LogUtils.error(TAG, "charset error, " + e.getMessage());
				e.printStackTrace();
			}
		}else {
			body = "";
		}

		StringBuilder builder = new StringBuilder();
		builder.append(Integer.toString(bodyLength)).append("|")
				.append(Integer.toString(binaryLength)).append("|")
				.append(type).append("|").append(version).append("|")
				.append(packetId).append("|").append(cmd).append("|")
				.append(extra).append("|").append(body).append("|");

		byte[] result = null;
		try {
			// The text part is encoded first and the payload appended raw after it, so the total
			// adds the payload length.
			if (binaryData != null && binaryData.length > 0) {
				String total = Integer.toString(builder.toString().getBytes(
						"utf-8").length
						+ binaryData.length);
				
				StringBuilder builderTemp = new StringBuilder();
				builderTemp.append("MG").append("|").append(total)
						.append("|").append(builder);
				
				byte[] formerBytes = builderTemp.toString().getBytes("utf-8");
				result = new byte[formerBytes.length + binaryData.length];
				System.arraycopy(formerBytes, 0, result, 0, formerBytes.length);
				System.arraycopy(binaryData, 0, result, formerBytes.length,
						binaryData.length);

			} else {
				String total = Integer.toString(builder.toString().getBytes(
						"utf-8").length);
				StringBuilder builderTemp = new StringBuilder();
				builderTemp.append("MG").append("|").append(total).append("|").append(builder);
				result = builderTemp.toString().getBytes("utf-8");
			}
		} catch (Exception e) {
			LogUtils.error(TAG, "getBytes charset error");
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 发送此packet
	 */
	public void send() {
		KidWatchApplication.getInstance().sendData(this);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match PacketCreator.readPacket; type is not written, so unparcelled
		// packets carry STD from the no-arg constructor.
		dest.writeString(version);
		dest.writeString(packetId);
		dest.writeString(cmd);
		dest.writeString(extra);
		dest.writeString(body);
		dest.writeInt(binaryData == null ? 0 : binaryData.length);
		dest.writeByteArray(binaryData);
	}

	public static final Creator CREATOR = new PacketCreator();
}
