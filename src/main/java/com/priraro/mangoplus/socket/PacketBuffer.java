/*
 * A ByteArrayOutputStream used as a first-in, first-out receive buffer: write appends at the end,
 * and both methods here remove bytes from the front, shifting the rest down so buf[0..count)
 * always holds the unread data.
 */
package com.priraro.mangoplus.socket;

import java.io.ByteArrayOutputStream;

public class PacketBuffer extends ByteArrayOutputStream {

    /**
     * Drops the first clearRangeLen bytes, e.g. count 10 and clearRangeLen 4 moves bytes 4..9 to
     * 0..5 and sets count 6; a length above count throws.
     */
    public synchronized void discardBytes(int clearRangeLen) {

        int originLen = count;
        int destLen = count - clearRangeLen;
        if (clearRangeLen < originLen) {
            System.arraycopy(buf, clearRangeLen, buf, 0, originLen
                    - clearRangeLen);

            count = destLen;

        } else if (clearRangeLen == originLen) {
            count = 0;
        } else {
            throw new IndexOutOfBoundsException();
        }
    }

    /**
     * Copies the first length bytes into dst at dstIndex, then removes them the same way
     * discardBytes does.
     */
    public synchronized void readBytes(byte[] dst, int dstIndex, int length) {
        if (length > count) {
            throw new IndexOutOfBoundsException();
        } else {
            System.arraycopy(buf, 0, dst, dstIndex, length);

            int destEndIndex = count - length;
            if (destEndIndex > 0) {
                System.arraycopy(buf, length, buf, 0, destEndIndex);
            }
            count = destEndIndex;
        }
    }
}
