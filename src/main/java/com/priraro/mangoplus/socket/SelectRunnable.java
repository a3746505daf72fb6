/*
 * Runs one connection on the client's worker thread. It reads the user id, host and TCP port from
 * preferences, opens a non-blocking SocketChannel and runs a selector loop. That loop completes
 * the connect, feeds received bytes through PacketCodec to the SocketCallback, and writes the auth
 * packet or the request queue whenever write interest is set. All state lives in shared
 * SocketClient fields, which SocketClient methods change before waking the selector. When the loop
 * ends, whether by close state, remote close or exception, the finally block marks the client
 * closed, releases the channel and reports onDisconnected.
 */
package com.priraro.mangoplus.socket;

import android.text.TextUtils;

import com.priraro.mangoplus.app.KidWatchApplication;
import com.priraro.mangoplus.socket.packages.Packet;
import com.priraro.mangoplus.utils.LogUtils;
import com.priraro.mangoplus.utils.PreferenceHelper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.SelectorProvider;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class SelectRunnable implements Runnable {

    /**
     * mState is set here with the literal values 2 closed, 4 connecting and 8 connected, which
     * match SocketClient's private constants.
     */
    final SocketClient client;

    SelectRunnable(SocketClient client) {
        this.client = client;
    }

    /**
     * finishConnect completes the non-blocking connect; true sets state 8 and calls
     * onConnectSuccess, false reports onConnectFailed, and the result decides whether the key
     * switches to read interest.
     */
    private boolean handleConnect(SelectionKey key) throws IOException {

        boolean ok = ((SocketChannel) key.channel()).finishConnect();
        LogUtils.debug(client.logTag, "finishConnection:" + ok);
        if (ok) {
            // connected
            client.mState = 8;
            if (client.mRespListener != null) {
                client.mRespListener.onConnectSuccess();
            }
        } else {
            if (client.mRespListener != null) {
                client.mRespListener.onConnectFailed();
            }
        }
        return ok;
    }

    /**
     * Reads at most 8192 bytes, the capacity of mReadBuffer, per call and appends them to
     * mReceiveBuffer; partial frames stay buffered across calls, and -1 means the peer closed the
     * stream.
     */
    private int handleRead(SelectionKey key) throws IOException {
        LogUtils.debug(client.logTag, "read");
        SocketChannel sc = (SocketChannel) key.channel();
        // clear resets the position to 0, so array() offsets 0..bytesRead hold exactly the bytes
        // just read.
        client.mReadBuffer.clear();
        int bytesRead = sc.read(client.mReadBuffer);

        if (bytesRead != -1) {

            String readString = new String(client.mReadBuffer.array(), 0,
                    bytesRead);
            LogUtils.debug(client.logTag, "read : " + readString);
            client.mReceiveBuffer.write(client.mReadBuffer.array(), 0, bytesRead);
            List packets = PacketCodec.parsePackets(client.mReceiveBuffer);
            if (packets != null) {
                // Frames reach the listener on this select thread, so a slow callback delays all
                // further reads and writes.
                client.mRespListener.onDataReceived(packets);
            }

        } else {
            LogUtils.error(client.logTag,
                    "socket read -1, socket close by remote");
        }

        return bytesRead;
    }

    /**
     * A pending auth packet takes priority: only it is written this round, and queued requests
     * wait for a later write round.
     */
    private void handleWrite(SelectionKey key) throws IOException {
        LogUtils.debug(client.logTag, "write");
        SocketChannel channel = (SocketChannel) key.channel();
        if (client.mSocketAuthPacket != null) {
            LogUtils.debug(client.logTag,
                    "write mSocketAuthPacket");

            byte[] bytes = client.mSocketAuthPacket.encode();

            // Cleared before writing, so the packet is taken exactly once even if writeBytes
            // throws.
            client.mSocketAuthPacket = null;

            client.writeBytes(bytes);

        } else {
            LogUtils.debug(client.logTag,
                    "write mRequestQueue");

            // Drains the whole queue in one pass, and each packet is fully written before the next
            // one is polled.
            while (!client.mRequestQueue.isEmpty()) {
                Packet packet = (Packet) client.mRequestQueue.poll();
                byte[] bytes = packet.encode();
                client.writeBytes(bytes);
            }
        }
    }

    @Override
    public void run() {
        LogUtils.info(client.logTag,
                "SelectRunnable start");

        String userId = PreferenceHelper.getInstance().getStringOrEmpty(client.context,
                "user_id");
        // The fallback user id is used only to decide below whether a connection is attempted.
        if (TextUtils.isEmpty(userId)) {
            userId = KidWatchApplication.getInstance().getUserIdString();
        }

        String serverHost = PreferenceHelper.getInstance()
                .getStringOrEmpty(client.context, "home_ip");
        // A missing port reads as -1, which fails the positive-port check below.
        int serverTcpPort = PreferenceHelper.getInstance()
                .getInt2(client.context, "home_tcp_port",
                        -1);

        // With no user id, host or positive port the run just logs and returns, leaving state and
        // callbacks untouched, so nothing here schedules a retry.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(serverHost)
                && serverTcpPort > 0) {
            LogUtils.debug(client.logTag,
                    "SelectRunnable, socket connect. serverHost : "
                            + serverHost + " serverTcpPort : "
                            + serverTcpPort);

            try {
                // connecting
                client.mState = 4;
                // A fresh selector and channel are opened on every run; those of the previous run
                // were closed when it ended.
                client.mSelector = SelectorProvider.provider().openSelector();

                client.mSocketChannel = SocketChannel.open();
                // Non-blocking mode makes connect return at once, and completion is reported later
                // as OP_CONNECT readiness.
                client.mSocketChannel.configureBlocking(false);

                // Connect to the target address
                InetSocketAddress isa = new InetSocketAddress(serverHost,
                        serverTcpPort);
                client.mSocketChannel.connect(isa);

                SelectionKey channelKey = client.mSocketChannel.register(
                        client.mSelector, SelectionKey.OP_CONNECT);

                // loop until the state becomes closed
                selectLoop:
                while (client.mState != 2) {
                    LogUtils.info(client.logTag,
                            "select : --------");

                    // Blocks until the channel is ready or wakeup is called; disconnect sets state
                    // 2 before waking, so the check below ends the loop without touching the keys.
                    int channelNum = client.mSelector.select();
                    if (client.mState == 2) {
                        LogUtils.debug(client.logTag,
                                "state is STATE_CLOSE, break while");
                        break;
                    }

                    LogUtils.info(client.logTag,
                            "select channelNum : " + channelNum);

                    Set readyKeys = client.mSelector.selectedKeys();

                    int readyKeyNum = readyKeys.size();

                    LogUtils.info(client.logTag,
                            "selectedKeys num : " + readyKeyNum);

                    Iterator iter = readyKeys.iterator();
                    // A wakeup with nothing ready gives 0 and no keys; the loop then only
                    // recomputes interest below.
                    if (channelNum == 0 && readyKeyNum == 0) {
                        LogUtils
                                .info(client.logTag,
                                        "channelNum == 0 && readyKeyNum == 0");
                    }

                    while (iter.hasNext()) {
                        SelectionKey key = (SelectionKey) iter.next();

                        // A cancelled key, or one whose channel is closed, is skipped.
                        if (!key.isValid()) {
                            LogUtils.error(client.logTag,
                                    "key is not valid");
                            continue;
                        }
                        // Only one readiness type is handled per key per round, checked in the
                        // order connect, read, write.
                        if (key.isConnectable()) {
                            LogUtils.info(client.logTag,
                                    "key isConnectable");

                            boolean connected = handleConnect(key);

                            // Read interest replaces OP_CONNECT once the connection is
                            // established.
                            if (connected) {
                                key.interestOps(SelectionKey.OP_READ);
                            }

                        } else if (key.isReadable()) {
                            LogUtils.debug(client.logTag,
                                    "key isReadable");

                            // -1 means end of stream: the channel is closed and its key cancelled
                            // before the listener is told.
                            int bytesRead = handleRead(key);
                            if (bytesRead == -1) {
                                LogUtils.debug(client.logTag,
                                        "selectedKeys channel : " + key.channel());
                                LogUtils.debug(client.logTag,
                                        "current channel : " + client.mSocketChannel);
                                // The break below still passes through the finally block, whose
                                // onDisconnected clears the closed flag that the reconnect
                                // started here has set.
                                key.channel().close();
                                key.cancel();

                                LogUtils.debug(client.logTag,
                                        "respListener : " + client.mRespListener);
                                if (client.mRespListener != null) {
                                    client.mRespListener.onDisconnected(
                                            "socket closed by remote, socket channel read num is -1"
                                    );
                                    // The labelled break leaves the whole select loop, not only
                                    // the key iteration.
                                    break selectLoop;
                                }
                            }

                        } else if (key.isWritable()) {
                            LogUtils.info(client.logTag,
                                    "key isWritable");

                            // Write interest is dropped before writing, so the next round returns
                            // to reading unless the check after the key loop sets OP_WRITE again.
                            key.interestOps(SelectionKey.OP_READ);

                            handleWrite(key);
                        }
                    }
                    LogUtils.info(client.logTag,
                            "selectedKeys num before clear: "
                                    + readyKeys.size());
                    // NOTE
                    // After looping, you must manually delete the keys from
                    // your selected keys list.
                    // You should always clear
                    // your selected-keys list when you have finished
                    // processing the events from the previous call to select().
                    readyKeys.clear();

                    // Evaluates as (queue non-empty && authenticated) || auth packet pending, so
                    // the auth packet is sent before authentication, while queued requests ask for
                    // write interest only after it.
                    if (client.mRequestQueue.size() > 0
                            && client.mIsSocketAuthSuccess
                            || client.mSocketAuthPacket != null) {
                        LogUtils.debug(client.logTag,
                                "have data, interestOps OP_WRITE");
                        // The key is looked up again instead of reusing channelKey; a null result
                        // is logged and interest is left unchanged.
                        channelKey = client.mSocketChannel.keyFor(client.mSelector);
                        if (channelKey != null) {
                            channelKey.interestOps(SelectionKey.OP_WRITE);
                        } else {
                            LogUtils
                                    .error(client.logTag,
                                            "mSocketChannel.keyFor(mSelector) is null");
                        }

                    } else {
                        LogUtils.info(client.logTag,
                                "no data need send, interestOps OP_READ");
                        channelKey = client.mSocketChannel.keyFor(client.mSelector);
                        if (channelKey != null) {
                            channelKey.interestOps(SelectionKey.OP_READ);
                        } else {
                            LogUtils
                                    .error(client.logTag,
                                            "mSocketChannel.keyFor(mSelector) is null");
                        }

                    }
                }

            } catch (Exception e) {
                // Any IOException or runtime exception ends the connection; it is only logged
                // here, and the finally block reports the disconnect.
                LogUtils.logThrowable(client.logTag, e);
            } finally {
                LogUtils.error(client.logTag,
                        "finally, socket close");
                // closed
                client.mState = 2;
                // The channel is closed here and again below, and closing an already closed
                // channel has no further effect.
                if (client.mSocketChannel != null) {
                    SelectionKey key = client.mSocketChannel
                            .keyFor(client.mSelector);
                    if (key != null) {
                        key.cancel();
                    }
                    try {
                        client.mSocketChannel.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                LogUtils.debug(client.logTag,
                        "respListener : " + client.mRespListener);
                // Called on every exit from the loop, a requested close included;
                // ServiceSocketCallback tells the two apart through the client's closed flag.
                if (client.mRespListener != null) {
                    client.mRespListener.onDisconnected(
                            "socket closed by exception, network may interrupt or other exception");
                }
            }

            // Closing the selector and nulling both references makes sendPacket and setAuthSuccess
            // skip wakeup until the next run opens new ones.
            try {
                client.mSelector.close();
                client.mSocketChannel.close();
                client.mSelector = null;
                client.mSocketChannel = null;
            } catch (Exception ex) {
                LogUtils.logThrowable(client.logTag, ex);
            }
            LogUtils.info(client.logTag, "Conn : End");
        } else {
            LogUtils
                    .error(client.logTag,
                            "SelectRunnable, tcp address is empty, ignore socket connect, return. serverHost : "
                                    + serverHost + " serverTcpPort : "
                                    + serverTcpPort);
        }
    }
}
