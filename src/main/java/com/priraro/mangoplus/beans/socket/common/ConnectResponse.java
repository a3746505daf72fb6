package com.priraro.mangoplus.beans.socket.common;

/**
 * A connect reply with a connection type, an inner id, a message and a result code.
 */
public class ConnectResponse {

    public String connType;
    public String innerId;
    public String msg;
    public int ret;
    
}
