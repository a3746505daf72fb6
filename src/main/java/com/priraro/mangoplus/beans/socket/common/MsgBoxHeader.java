package com.priraro.mangoplus.beans.socket.common;

/**
 * A header that carries a sub-command and a message id.
 */
public class MsgBoxHeader {
    public String subcmd;
    public String msgid;
}
