/*
 * A timed entry for a DelayQueue. Each instance fixes an absolute expiry time when it is built,
 * getDelay counts down to that time from the current clock, and compareTo orders entries by the
 * delay they have left. Constructors without a delay argument use 30000 ms, and the id-only
 * constructor is due at once.
 */
package com.priraro.mangoplus.beans.socket.common;

import com.priraro.mangoplus.socket.SocketMarker;
import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

public class DelayedMessage implements Delayed {
    private String id;
    private String message;
    private String message2;
    /**
     * An absolute time in epoch milliseconds, computed once in the constructor and never changed.
     */
    private long expireTime;
    private SocketMarker connection;

    public int compareDelay(Delayed d) {
        // Subtracts the remaining delays in milliseconds. For example, 5000 left against 2000 left
        // gives 3000, so this entry sorts after the other.
        long diff = this.getDelay(TimeUnit.MILLISECONDS)
                - d.getDelay(TimeUnit.MILLISECONDS);
        return (int) diff;
    }

    @Override
    public int compareTo(Delayed obj) {
        return compareDelay(obj);
    }
    public DelayedMessage(SocketMarker conn) {
        // Uses the default delay of 30000 ms with an empty message.
        this(30000, "", conn);
    }
    public DelayedMessage(long delay, String message, SocketMarker conn) {
        // An entry built at time T with a delay of 30000 becomes due at T + 30000.
        this.expireTime = System.currentTimeMillis() + delay;
        this.message = message;
        this.connection = conn;
    }

    public DelayedMessage(long delay, String message, String message2, SocketMarker conn) {
        this.expireTime = System.currentTimeMillis() + delay;
        this.message = message;
        this.message2 = message2;
        this.connection = conn;
    }

    public DelayedMessage(String id) {
        // With no delay, the entry is due as soon as it is built; message and connection stay
        // null.
        this.expireTime = System.currentTimeMillis();
        this.id = id;
    }

    public DelayedMessage(String message, SocketMarker conn) {
        this(30000, message, conn);
    }

    public DelayedMessage(String message, String message2, SocketMarker conn) {
        this(30000, message, message2, conn);
    }

    /**
     * Remaining time in the given unit against the current clock; zero or negative means the entry
     * is due.
     */
    @Override
    public long getDelay(TimeUnit unit) {
        return unit.convert(expireTime - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
    }

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getMessage2() {
        return message2;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessage2(String message2) {
        this.message2 = message2;
    }

}
