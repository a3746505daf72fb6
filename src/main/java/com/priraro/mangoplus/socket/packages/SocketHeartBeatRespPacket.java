/*
 * Handles the KA heartbeat reply: a positive msg_box_status in the JSON body means messages are
 * waiting, so a message-box pull is sent for the stored user id.
 */
package com.priraro.mangoplus.socket.packages;

import com.priraro.mangoplus.beans.socket.common.MsgBoxStatus;
import com.priraro.mangoplus.utils.LogUtils;
import com.priraro.mangoplus.utils.PreferenceHelper;

import org.bugaxx.util.JsonObjectUtil;

public class SocketHeartBeatRespPacket extends Packet {

	private static final String TAG4 = SocketHeartBeatRespPacket.class.getSimpleName();

	public SocketHeartBeatRespPacket() {
		super("KA");
	}

	@Override
	public Packet handleResponse() {

		MsgBoxStatus status = JsonObjectUtil.parseJson(body, MsgBoxStatus.class);
		if (status != null) {
			if (status.msg_box_status > 0) {
				LogUtils.debug(TAG4, "socket hb, start MessageBoxReqPacket, msg_box_status : " + status.msg_box_status);

				// Unlike the login reply there is no fallback, so an empty stored id is sent as
				// is.
				String userId = PreferenceHelper.getInstance().getStringOrEmpty(context, "user_id");
				MessageBoxReqPacket pkt = new MessageBoxReqPacket(userId);
				sendPacket(pkt);
			}
		}

		return null;

	}

}
