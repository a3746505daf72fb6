/*
 * CONN login request whose body is the LoginRequest as JSON, or empty when the request is null.
 */
package com.priraro.mangoplus.socket.packages;

import com.alibaba.fastjson.JSON;
import com.priraro.mangoplus.beans.socket.common.LoginRequest;

public class SocketAuthReqPacket extends Packet {
	
	public SocketAuthReqPacket(LoginRequest request) {
		super("CONN");
		if (request != null) {
			body = JSON.toJSONString(request);
		}
	}
	
}
