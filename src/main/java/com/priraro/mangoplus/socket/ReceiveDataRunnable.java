/*
 * Defers a static SocketDataBroadcastReceiver.processPacket call on one stored byte array to
 * whatever thread runs this task.
 */
package com.priraro.mangoplus.socket;

class ReceiveDataRunnable implements Runnable {

    final byte[] data;
    final SocketDataBroadcastReceiver receiver;

    ReceiveDataRunnable(SocketDataBroadcastReceiver receiver, byte[] data) {
        this.receiver = receiver;
        this.data = data;
    }

    @Override
    public void run() {
        SocketDataBroadcastReceiver.processPacket(data);
    }
}
