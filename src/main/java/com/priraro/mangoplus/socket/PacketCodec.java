/*
 * Frames the text protocol carried on the socket. parsePackets first strips bytes before the MG
 * marker, then repeatedly reads a MG|<length>| header. Once the buffer holds the header plus
 * length further bytes, it removes that whole frame from the PacketBuffer and collects it as a
 * byte array. Incomplete trailing data stays buffered for the next read. createPacket maps a
 * frame's command name to an empty Packet subclass instance.
 */
package com.priraro.mangoplus.socket;

import com.priraro.mangoplus.socket.packages.ChatPacket;
import com.priraro.mangoplus.socket.packages.ConfirmRespPacket;
import com.priraro.mangoplus.socket.packages.FootPrintPackage;
import com.priraro.mangoplus.socket.packages.NotifyCircleCmdPackage;
import com.priraro.mangoplus.socket.packages.Packet;
import com.priraro.mangoplus.socket.packages.SocketAuthRespPacket;
import com.priraro.mangoplus.socket.packages.SocketHeartBeatRespPacket;
import com.priraro.mangoplus.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class PacketCodec {

    private static final String logTag = PacketCodec.class
            .getSimpleName();

    /**
     * Returns a new empty packet for the command string; an unknown command, null included, is
     * logged and yields null, so callers must check the result.
     */
    public static Packet createPacket(String cmd) {
        Packet packet = null;
        if ("CONN".equals(cmd)) {
            packet = new SocketAuthRespPacket();
        } else if ("KA".equals(cmd)) {
            packet = new SocketHeartBeatRespPacket();
        } else if ("IMCMD".equals(cmd)) {
            packet = new ChatPacket();
        } else if ("FOOTPRINTCMD".equals(cmd)) {
            packet = new FootPrintPackage();
        } else if ("NotifyCMD".equals(cmd)) {
            packet = new NotifyCircleCmdPackage();
        } else if ("CONFIRMCMD".equals(cmd)) {
            packet = new ConfirmRespPacket(cmd);
        } else {
            LogUtils.error(logTag, "not handled cmd, cmd : " + cmd);
        }
        return packet;
    }

    /**
     * Returns null rather than an empty list when no complete frame is ready; each element is a
     * byte[] holding one whole frame, header included.
     */
    public static List parsePackets(PacketBuffer buffer) {
        // Runs once before the loop, leaving the buffer empty, starting with MG, or holding just
        // the single byte M.
        dropLeadingGarbage(buffer);

        List results = null;
        while (buffer.size() > 0) {
            byte[] data = buffer.toByteArray();
            String dataString = new String(data);

            char[] dataChars = dataString
                    .toCharArray();
            int curSeparatorNum = 0;

            // the header is MG|<length>|, two separators are needed to read the length
            for (int i = 0, len = dataChars.length; i < len; i++) {
                char c = dataChars[i];
                if (c == '|') {
                    curSeparatorNum++;
                    LogUtils.debug(logTag,
                            "curSeparatorNum : " + curSeparatorNum);
                    if (curSeparatorNum == 2) {
                        LogUtils.debug(logTag,
                                "get enougth separators");
                        break;
                    }
                }
            }

            // Fewer than two separators means the length field is not complete yet, so parsing
            // stops and waits for more bytes.
            if (curSeparatorNum != 2) {
                LogUtils.debug(logTag,
                        "break while, curSeparatorNum != Len_Separator_Num");
                break;
            }

            // Limit -1 keeps empty fields, so MG||... yields an empty length string, which then
            // fails to parse below.
            String[] headerArray = dataString
                    .split("\\|", -1);
            String lenTotalString = headerArray[1];
            LogUtils.debug(logTag,
                    "lenTotalString : " + headerArray[1]);
            int lenTotal = 0;
            try {
                lenTotal = Integer.valueOf(headerArray[1]);
            } catch (Exception e) {
                LogUtils
                        .debug(logTag,
                                "parseInnerBeanFromByteBuf，lenTotal parse error");
                // A non-numeric length counts as zero, e.g. MG|abc| gives totalLength 8, so only
                // the header is consumed and the frame has no body.
                lenTotal = 0;
            }

            // Header size in characters, e.g. MG|5| gives 2 + 1 + 1 + 1 = 5.
            int headerLength = "MG".length()
                    + "|".length() + lenTotalString.length()
                    + "|".length();
            // Rejects negative lengths and any length whose sum with headerLength would overflow
            // int; both fall back to zero like a parse error.
            if (lenTotal < 0 || lenTotal > Integer.MAX_VALUE - headerLength) {
                LogUtils
                        .debug(logTag,
                                "parseInnerBeanFromByteBuf，lenTotal out of range : " + lenTotal);
                lenTotal = 0;
            }

            // Example: MG|5|hello gives headerLength 5 and totalLength 10, so exactly those ten
            // bytes form one frame.
            int totalLength = headerLength + lenTotal;
            LogUtils.debug(logTag, "totalLength : " + totalLength);
            LogUtils.debug(logTag, "ByteBuf.readableBytes : "
                    + buffer.size());

            // An incomplete frame stays in the buffer and the loop stops; the next read appends to
            // it, and parsing resumes at the same header.
            if (data.length >= totalLength) {
                if (results == null) {
                    results = new ArrayList();
                }

                byte[] tmp = new byte[totalLength];
                // readBytes removes the frame from the front, so the next pass starts at the
                // following frame.
                buffer.readBytes(tmp, 0, totalLength);
                results.add(tmp);
            } else {
                LogUtils
                        .debug(logTag,
                                "break while, readableBytes < totalLength");
                break;
            }
        }
        return results;
    }

    //drap byte data from begin to first MG index
    public static void dropLeadingGarbage(PacketBuffer buffer) {
        if (buffer.size() > 0) {
            byte[] srcData = buffer.toByteArray();
            try {
                // ISO-8859-1 maps each byte to exactly one char, so the string index of MG equals
                // its byte offset in the buffer.
                String srcDataString = new String(srcData, "ISO-8859-1");
                int index = -1;
                if (srcData.length >= "MG".length()) {
                    index = srcDataString.indexOf("MG");

                    // No marker anywhere, so the whole buffer is discarded.
                    if (index == -1) {
                        buffer.reset();
                        LogUtils.debug(logTag, "find MG index : " + index + ", while drap data");
                        LogUtils.debug(logTag, "dropdata len : " + srcData.length + " data : " + srcData);
                    } else if (index > 0) {
                        buffer.discardBytes(index);
                        LogUtils.debug(logTag, "index2 : " + index);
                        LogUtils.debug(logTag, "dropdata len : " + (index - 1) + " data : "
                                + srcDataString.substring(0, index));
                    }
                } else {
                    // A lone byte is kept only if it could start the marker: "MG".indexOf("M") is
                    // 0, while any other byte gives -1 and resets the buffer.
                    if ("MG".indexOf(srcDataString) != 0) {
                        buffer.reset();
                        LogUtils.debug(logTag, "dropdata len : " + srcData.length
                                + " data : " + srcDataString);
                    }
                }
            } catch (UnsupportedEncodingException e) {
                LogUtils.debug(logTag, "UnsupportedEncodingException");
                e.printStackTrace();
            }
        }
    }
}
