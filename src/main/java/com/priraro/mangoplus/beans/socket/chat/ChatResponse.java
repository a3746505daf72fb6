/*
 * An incoming chat message. It holds a result code and text, a sub-command and message id, a
 * single recipient id, the payload as a string, the sender's id, origin and nickname, a sequence
 * number and a timestamp, all reached through plain getters and setters.
 */
package com.priraro.mangoplus.beans.socket.chat;

public class ChatResponse {// 接收信息

    /**
     * Result code, which stays 0 until setRet is called.
     */
    private int ret;
    private String msg;
    private String subcmd;
    private String msgId;

    private String listenerId;
    private String datatype;
    /**
     * The payload is kept as a string here, whereas ChatRequest holds it as Object.
     */
    private String data;
    private String speakerId;
    /**
     * sender_from and sender_nickname are public and also have getters and setters, so they can be
     * written either way.
     */
    public String sender_from;
    public String sender_nickname;
    /**
     * Sequence number, which stays 0 until setSeqid is called.
     */
    private long seqId;
    /**
     * Kept as a string; nothing here parses or checks its format.
     */
    private String timestamp;

    public String getData() {
        return data;
    }

    public String getDatatype() {
        return datatype;
    }

    public String getListenerid() {
        return listenerId;
    }

    public String getMsg() {
        return msg;
    }

    public String getMsgid() {
        return msgId;
    }

    public int getRet() {
        return ret;
    }

    public String getSender_from() {
        return sender_from;
    }

    public String getSender_nickname() {
        return sender_nickname;
    }

    public long getSeqid() {
        return seqId;
    }

    public String getSpeakerid() {
        return speakerId;
    }

    public String getSubcmd() {
        return subcmd;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDatatype(String datatype) {
        this.datatype = datatype;
    }

    public void setListenerid(String listenerId) {
        this.listenerId = listenerId;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setMsgid(String msgId) {
        this.msgId = msgId;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setSender_from(String sender_from) {
        this.sender_from = sender_from;
    }

    public void setSender_nickname(String sender_nickname) {
        this.sender_nickname = sender_nickname;
    }

    public void setSeqid(long seqId) {
        this.seqId = seqId;
    }

    public void setSpeakerid(String speakerId) {
        this.speakerId = speakerId;
    }

    public void setSubcmd(String subcmd) {
        this.subcmd = subcmd;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // Lists every field for logging, and unset strings appear as "null".
        return "IMChatResp [ret=" + ret + ", msg=" + msg + ", subcmd=" + subcmd + ", msgid=" + msgId + ", listenerid="
                + listenerId + ", datatype=" + datatype + ", data=" + data + ", speakerid=" + speakerId
                + ", sender_from=" + sender_from + ", sender_nickname=" + sender_nickname + ", seqid=" + seqId
                + ", timestamp=" + timestamp + "]";
    }

}
