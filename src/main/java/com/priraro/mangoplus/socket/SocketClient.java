/*
 * Owns one NIO socket connection, which SelectRunnable runs on a dedicated HandlerThread. Callers
 * queue packets with sendPacket, which wakes the selector so the loop can switch to write
 * interest. disconnect and scheduleReconnect change the shared state and wake the selector so the
 * loop exits. Frames read from the socket reach the SocketCallback. The auth packet is kept apart
 * from the request queue, and queued requests wait until setAuthSuccess(true).
 */
package com.priraro.mangoplus.socket;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.priraro.mangoplus.socket.packages.Packet;
import com.priraro.mangoplus.utils.LogUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 
 * Socket client that only handles basic network events and delegates business callbacks to the listener (SocketCallback).
 * <p/>
 * PacketCodec holds the protocol details.
 * <p/>
 * IO thread uses NIO.
 */
public class SocketClient {

    final String logTag = SocketClient.class
            .getSimpleName();
    final Context context;
    SocketChannel mSocketChannel;
    Selector mSelector;
    /**
     * Volatile because setAuthSuccess may write it on another thread while the select loop reads
     * it; queued packets get no write interest while it is false.
     */
    volatile boolean mIsSocketAuthSuccess = false;
    /**
     * Holds 2, 4 or 8 (closed, connecting, connected), written by disconnect and by the select
     * loop.
     */
    int mState;
    /**
     * At most one pending CONN packet: a newer one replaces it, and handleWrite sets it back to
     * null once taken.
     */
    volatile Packet mSocketAuthPacket = null;
    SocketCallback mRespListener;
    /**
     * LinkedBlockingQueue lets sendPacket and removePacket work on it while the select thread
     * polls it.
     */
    Queue mRequestQueue = new LinkedBlockingQueue();
    ByteBuffer mReadBuffer = ByteBuffer.allocate(8192);
    /**
     * Accumulates bytes across reads until PacketCodec can cut complete frames from the front.
     */
    PacketBuffer mReceiveBuffer = new PacketBuffer();
    /**
     * Set by disconnect; ServiceSocketCallback reads it to tell a requested close from a lost
     * connection, then clears it.
     */
    private volatile boolean mIsClosed = false;
    private final int STATE_CLOSED = 2;
    private final int STATE_CONNECTING = 4;
    private final int STATE_CONNECTED = 8;
    Handler handler;
    /**
     * One instance is reposted on every reconnect, and it rereads host and port from preferences
     * on each run.
     */
    private Runnable selectRunnable = new SelectRunnable(this);

    /**
     * The looper runs posted tasks one at a time, so a reposted select run starts only after the
     * previous loop has returned.
     */
    public SocketClient(Context context, SocketCallback listener) {
        mState = STATE_CLOSED;
        this.context = context;
        setCallback(listener);
        HandlerThread workerThread = new HandlerThread("NioClient select thread");
        workerThread.start();
        handler = new Handler(workerThread.getLooper());
    }

    /**
     * Loops until every byte is written, since a non-blocking write may accept only part of the
     * buffer.
     */
    void writeBytes(byte[] bytes) throws IOException {
        String dataStr = new String(bytes);
        LogUtils.debug(logTag, "write : " + dataStr);

        ByteBuffer buf = ByteBuffer.wrap(bytes);
        int byteLen = bytes.length;
        int totalWriteNum = 0;
        int singleWriteNum = 0;
        while (totalWriteNum < byteLen) {
            singleWriteNum = mSocketChannel.write(buf);
            totalWriteNum += singleWriteNum;

            if (singleWriteNum < 0) {
                LogUtils.error(logTag, "socket write -1, not handled!!");
                throw new IOException("socket write failed");
            }
        }
    }

    /**
     * disconnect first sets the closed state and wakes the selector so the running loop exits;
     * then older tasks are removed and a fresh select run is queued after delayMillis.
     */
    private synchronized void reconnect(long delayMillis) {
        LogUtils.debug(logTag, "reconn");

        setAuthSuccess(false);

        disconnect();

        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(selectRunnable, delayMillis);
    }

    /**
     * A CONN packet replaces any pending auth packet instead of being queued. Other packets wait
     * in the queue, and the selector is woken only once authenticated. The returned id is what
     * removePacket expects.
     */
    public String sendPacket(Packet packet) {
        LogUtils.debug(logTag, "send");

        if ("CONN".equals(packet.cmd)) {
            mSocketAuthPacket = packet;

            if (mSelector != null) {
                LogUtils.debug(logTag,
                        "send mSocketAuthPacket, wakeup");
                mSelector.wakeup();
            }
        } else {
            mRequestQueue.offer(packet);
            // An unauthenticated packet just waits in the queue; setAuthSuccess(true) later wakes
            // the selector for it.
            if (mSelector != null && mIsSocketAuthSuccess) {
                LogUtils.debug(logTag,
                        "send mRequestQueue, mIsSocketAuthSuccess true, wakeup");
                mSelector.wakeup();
            } else {
                LogUtils.info(logTag,
                        "send mRequestQueue, mIsSocketAuthSuccess="
                                + mIsSocketAuthSuccess + " not wakeup");
            }
        }
        return packet.getPacketId();
    }

    void scheduleReconnect(long delayMillis) {
        reconnect(delayMillis);
    }

    public void setCallback(SocketCallback listener) {

        LogUtils.debug(logTag, "setRespListener : " + listener);
        mRespListener = listener;
    }

    /**
     * Removes every queued packet with this id; a packet already polled by the select thread, or
     * held as the auth packet, is not affected.
     */
    public void removePacket(String packetId) {
        Iterator iter = mRequestQueue.iterator();
        while (iter.hasNext()) {
            Packet p = (Packet) iter.next();
            if (p.getPacketId().equals(packetId)) {
                iter.remove();
            }
        }
    }

    public void setClosed(boolean b) {
        this.mIsClosed = b;
    }

    boolean isConnected() {
        return mState == STATE_CONNECTED;
    }

    /**
     * Turning auth on with packets already queued wakes the selector, so the loop recomputes
     * interest and starts writing them.
     */
    public void setAuthSuccess(boolean success) {
        LogUtils.debug(logTag, "setIsSocketAuthSuccess : " + success);
        mIsSocketAuthSuccess = success;

        if (mIsSocketAuthSuccess && mSelector != null
                && mRequestQueue.size() > 0) {
            LogUtils.debug(logTag, "wakeup");
            mSelector.wakeup();
        }
    }

    public boolean isClosed() {
        return mIsClosed;
    }

    /**
     * Does not close the channel itself: it marks the state closed and sets the closed flag, and
     * the woken select loop closes the channel in its finally block.
     */
    public synchronized void disconnect() {
        try {
            LogUtils.debug(logTag, "close");

            mState = STATE_CLOSED;

            setAuthSuccess(false);

            // reconnect posts its new run after this call returns, so only earlier delayed runs
            // are cancelled here.
            handler.removeCallbacksAndMessages(null);

            mIsClosed = true;

            if (mSelector != null) {
                LogUtils.debug(logTag, "close, wakeup");
                mSelector.wakeup();
            }
        } catch (Exception e) {
            LogUtils.logThrowable(logTag, e);
        }
    }

    public boolean isAuthSuccess() {
        return mIsSocketAuthSuccess;
    }
}
