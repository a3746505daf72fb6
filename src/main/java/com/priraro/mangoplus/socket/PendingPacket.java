/*
 * Pairs an outgoing packet with the task that fires if its acknowledgement times out.
 */
package com.priraro.mangoplus.socket;

import com.priraro.mangoplus.socket.packages.Packet;

public class PendingPacket {
	public Packet packet;
	public Runnable	timeoutTask;

	public PendingPacket(Packet packet) {
		this.packet = packet;
	}



}
