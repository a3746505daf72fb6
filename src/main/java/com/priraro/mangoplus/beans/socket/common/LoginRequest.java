package com.priraro.mangoplus.beans.socket.common;

/**
 * A login payload with connection type, id, terminal type, token and type, all public strings.
 */
public class LoginRequest {

    public String connType;
    public String id;
    public String terminal_type;
    public String token;
    public String type;

}
