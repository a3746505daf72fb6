/*
 * Turns SocketClient events into service actions. A finished connect sends the auth request,
 * received frames are parsed and passed to the service one by one, and connect failures or
 * unexpected disconnects reset the connection after 10000 ms. A disconnect caused through
 * SocketClient.disconnect is recognised by the connection's closed flag, which is cleared so only
 * that one disconnect skips the retry.
 */
package com.priraro.mangoplus.socket;

import com.priraro.mangoplus.socket.packages.Packet;
import com.priraro.mangoplus.utils.LogUtils;

import java.util.Iterator;
import java.util.List;

import org.bugaxx.util.DatetimeUtil;

class ServiceSocketCallback implements SocketCallback {

    final SocketService service;

    ServiceSocketCallback(SocketService service) {
        this.service = service;
    }

    @Override
    public void onConnectSuccess() {
        LogUtils.debug(SocketService.logTag, "onSocketConnectSuccess");

        service.sendConnAuthReq();
    }

    @Override
    public void onDisconnected(String reason) {
        if (service.connection.isClosed()) {
            LogUtils.error(SocketService.logTag,
                    "onSocketDisconnected, socket is closed by APP");

            service.connection.setClosed(false);
        } else {
            LogUtils
                    .error(SocketService.logTag,
                            "onSocketDisconnected, reconn at "
                                    + DatetimeUtil
                                    .now()
                                    .plusMillis(
                                            10000L));

            service.resetConnection(10000L);
        }
    }

    @Override
    public void onDataReceived(List packets) {
        Iterator iter = packets.iterator();

        while (iter.hasNext()) {
            // Each element is one complete frame from PacketCodec.parsePackets, header included,
            // and the raw bytes travel along with the parsed packet.
            byte[] data = (byte[]) iter.next();
            Packet packet = SocketDataBroadcastReceiver.parsePacket(data);
            service.processPacket(packet, data);
        }
    }

    @Override
    public void onConnectFailed() {
        LogUtils.error(SocketService.logTag,
                "onSocketConnectFailed, reconn at "
                        + DatetimeUtil.now().plusMillis(
                        10000L));
        service.resetConnection(10000L);
    }
}
