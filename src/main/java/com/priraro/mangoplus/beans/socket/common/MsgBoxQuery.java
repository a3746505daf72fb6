package com.priraro.mangoplus.beans.socket.common;

/**
 * A message-box request whose subcmd defaults to "MSGBOXREQ", so only user_id needs filling.
 */
public class MsgBoxQuery {
    public String subcmd = "MSGBOXREQ";
    public String user_id;
}
