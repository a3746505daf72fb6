/*
 * An outgoing chat message made of the recipient ids, a payload with its type tag, the sender id
 * and nickname, and a sequence number.
 */
package com.priraro.mangoplus.beans.socket.chat;

public class ChatRequest {

    /**
     * These are the values meant for datatype; neither the constructor nor setDatatype checks that
     * datatype is one of them.
     */
    public static final String DATA_TYPE_AUDIO = "AUDIO";// 语音
    public static final String DATA_TYPE_IMAGE = "IMAGE";// 图片
    public static final String DATA_TYPE_TEXT = "TEXT";// 文字
    private String[] listenerIds;
    /**
     * Declared as Object, so the payload's real type is left to the caller, and datatype describes
     * it.
     */
    private Object data;
    private String datatype;
    private String speakerId;
    public String sender_nickname;

    /**
     * The constructor sets this to 0; only setSeqid changes it afterwards.
     */
    private long seqId;

    public ChatRequest(String[] listenerIds, String datatype, Object data, String speakerId, String sender_nickname) {
        this.listenerIds = listenerIds;
        this.data = data;
        this.datatype = datatype;
        this.speakerId = speakerId;
        this.sender_nickname = sender_nickname;
        seqId = 0;
    }

    public Object getData() {
        return data;
    }

    public String getDatatype() {
        return datatype;
    }

    /**
     * Returns the array itself, so changes the caller makes to its elements show in this request.
     */
    public String[] getListenerids() {
        return listenerIds;
    }

    public long getSeqid() {
        return seqId;
    }

    public String getSpeakerid() {
        return speakerId;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setDatatype(String datatype) {
        this.datatype = datatype;
    }

    public void setListenerids(String[] listenerIds) {
        this.listenerIds = listenerIds;
    }

    public void setSeqid(long seqId) {
        this.seqId = seqId;
    }

    public void setSpeakerid(String speakerId) {
        this.speakerId = speakerId;
    }

    @Override
    public String toString() {
        // Prints Object's default class name and hash inside the wrapper text, not the field
        // values.
        return "ChatRequestJson [toString()=" + super.toString() + "]";
    }

}
