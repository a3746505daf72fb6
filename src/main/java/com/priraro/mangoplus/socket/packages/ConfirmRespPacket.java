/*
 * Parses an incoming CONFIRMCMD body and logs which command it confirms. An IMCMD confirmation is
 * accepted silently, while other commands or an unparsable body are logged as errors. Every path
 * returns the superclass result.
 */
package com.priraro.mangoplus.socket.packages;

import com.priraro.mangoplus.beans.socket.common.MsgBoxRequest;
import com.priraro.mangoplus.utils.LogUtils;

import org.bugaxx.util.JsonObjectUtil;

public class ConfirmRespPacket extends Packet {
	private static final String TAG2 = ConfirmRespPacket.class.getSimpleName();

	public ConfirmRespPacket(String cmd) {
		super(cmd);
	}

	public ConfirmRespPacket() {
		super("CONFIRMCMD");
	}

	@Override
	public Packet handleResponse() {
		MsgBoxRequest confirmResp = (MsgBoxRequest) JsonObjectUtil.parseJson(this.body, MsgBoxRequest.class);
		if (confirmResp != null) {
			LogUtils.debug(TAG2, "get ConfirmRespPacket, cmd : " + confirmResp.cmd);
			// IMCMD is the only command whose confirmation needs no further handling here.
			if ("IMCMD".equals(confirmResp.cmd)) {
				// allow
			} else {
				LogUtils.error(TAG2, "confirm not handled, cmd : " + confirmResp.cmd);
			}
		} else {
			LogUtils.error(TAG2, "confirmResp is null, parseJson error");
		}
		return super.handleResponse();
	}
}
