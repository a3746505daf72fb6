package com.priraro.mangoplus.beans.socket.location;

/**
 * A sub-command with an array of FootprintItem entries, both public.
 */
public class GpsReport {
    public String subcmd;
    public FootprintItem[] footprints;
}
