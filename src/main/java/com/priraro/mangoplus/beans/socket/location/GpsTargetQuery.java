package com.priraro.mangoplus.beans.socket.location;

/**
 * A sub-command, the asking user's id and an array of target ids.
 */
public class GpsTargetQuery {
    public String subcmd;
    public String user_id;
    public String[] target_ids;
}
