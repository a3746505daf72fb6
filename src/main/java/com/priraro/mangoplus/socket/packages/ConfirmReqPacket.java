/*
 * Builds a CONFIRMCMD packet whose body is a JSON header holding the given subcommand and message
 * id.
 */
package com.priraro.mangoplus.socket.packages;

import com.priraro.mangoplus.beans.socket.common.MsgBoxHeader;

import org.bugaxx.util.JsonObjectUtil;

public class ConfirmReqPacket extends Packet {

	public ConfirmReqPacket(String confrim, String msgid) {
		super("CONFIRMCMD");
		MsgBoxHeader msgConf = new MsgBoxHeader();
		msgConf.subcmd = confrim;
		msgConf.msgid = msgid;
		this.body = JsonObjectUtil.createJson(msgConf);
	}
}
