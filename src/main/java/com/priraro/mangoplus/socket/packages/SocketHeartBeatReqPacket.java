/*
 * Keep-alive request carrying the KA command and an empty body.
 */
package com.priraro.mangoplus.socket.packages;

public class SocketHeartBeatReqPacket extends Packet {
	
	public SocketHeartBeatReqPacket() {
		super("KA");
	}
	
}
