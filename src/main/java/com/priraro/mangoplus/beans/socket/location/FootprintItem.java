package com.priraro.mangoplus.beans.socket.location;

/**
 * One recorded location with coordinates, their offsets, an address, a locate time, an update time
 * and the user id.
 */
public class FootprintItem {
    public Double longitude;
    public Double latitude;
    public Double height;
    public Double longitude_offset;
    public Double latitude_offset;
    public Double height_offset;
    public String address;
    /** gps定位时间 */
    public String locate_time;
    /**
     * Kept as a string like locate_time; no format is enforced here.
     */
    public String update_time;
    public String user_id;
}
