/*
 * Builds a CONTROLCMD packet whose JSON body is a message-box query carrying the given client id
 * as user_id.
 */
package com.priraro.mangoplus.socket.packages;

import com.priraro.mangoplus.beans.socket.common.MsgBoxQuery;

import org.bugaxx.util.JsonObjectUtil;

public class MessageBoxReqPacket extends Packet {

	public MessageBoxReqPacket(String client_id) {
		super("CONTROLCMD");
		MsgBoxQuery msgBox = new MsgBoxQuery();
		msgBox.user_id = client_id;
		this.body = JsonObjectUtil.createJson(msgBox);
	}

}
