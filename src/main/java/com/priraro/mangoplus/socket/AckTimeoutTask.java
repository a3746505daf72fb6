/*
 * Runs when a sent packet's acknowledgement does not arrive in time. Under the pending-map lock it
 * drops the packet from the service's pending map and the connection's queue and clears its
 * timeout reference, then broadcasts the timeout with the packet's command and id.
 */
package com.priraro.mangoplus.socket;

import com.priraro.mangoplus.utils.LogUtils;

class AckTimeoutTask implements Runnable {

	final SocketService service;
	private PendingPacket pendingPacket;

	public AckTimeoutTask(SocketService service, PendingPacket pendingPacket) {
		this.service = service;
		this.pendingPacket = pendingPacket;
	}

	@Override
	public void run() {
		LogUtils.error(SocketService.logTag,
				"MessageSendTimeout, delete packet from mNeedAckPacketCache, msgid : "
						+ this.pendingPacket.packet.packetId);
		// Removal from both stores and clearing the task reference happen inside one lock on the
		// pending map, so other code holding that lock never sees the packet in only one of them.
		synchronized (service.pendingMessages) {
			service.pendingMessages.remove(this.pendingPacket.packet.packetId);
			service.connection.removePacket(this.pendingPacket.packet.packetId);
			this.pendingPacket.timeoutTask = null;
		}
		service.sendSocketTimeoutBroadcast(
				this.pendingPacket.packet.cmd,
				this.pendingPacket.packet.packetId);

	}
}
