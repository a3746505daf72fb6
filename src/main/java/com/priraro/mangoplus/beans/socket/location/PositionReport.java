/*
 * A position report sent from the app. The constructor fills in the sender, coordinates, address,
 * accuracy, speed and direction, and it sets the sender type, position type, source type and
 * trigger to fixed codes. subcmd is always "reportpos".
 */
package com.priraro.mangoplus.beans.socket.location;

public class PositionReport {
    public String user_id;// 发送者
    public String sender_type; // 发送者类型
    public String pos_type;// 位置类型

    public String pos_source_type; // 定位来源

    public Long locate_time; // 时间戳

    public Double lat; // 纬度
    public Double lon; // 经度
    public Double height;// 高度
    public Double horizonal_accuracy;// 水平精度
    public Double speed; // 速度
    public Double direction; // 方向
    public Integer satellite_num;// 卫星个数

    public String triggered_by; // 触发者

    /**
     * Battery, GSM signal, status word, tower and Wi-Fi info, vertical accuracy, seq_id, locate
     * status, mileage, device id and precision are not set by the constructor, so they stay null
     * unless assigned directly.
     */
    public Integer battery;// 电量

    public Integer gsm_intensity;// GSM信号强度

    public String status_word;// 状态字

    public String tower_info_hex;

    public String address;// 地址

    public String wifi_infos;

    public Double vertical_accuracy;// 垂直精度
    public String seq_id;// 定位序列号
    public Integer gps_locate_status;// 定位状态

    public Integer mileage;// GPS总里程
    public String device_id;// 手机id

    public Double precision;

    /**
     * Final, so every instance carries the same sub-command.
     */
    public final String subcmd = "reportpos";

    /**
     * The parameters take lon before lat, while the fields declare lat first; altr goes to height
     * and orientation goes to direction.
     */
    public PositionReport(String userId, Long gpsTimeMills, Double lon, Double lat, Double altr, String address,
            Double accuracy, Double speed, Double orientation) {
        this.user_id = userId;
        this.sender_type = "APP";
        this.pos_type = "MAR";
        // The source type is always "WIFI" here, whatever produced the fix.
        this.pos_source_type = "WIFI";
        this.locate_time = gpsTimeMills;
        this.lat = lat;
        this.lon = lon;
        this.height = altr;
        this.address = address;
        this.horizonal_accuracy = accuracy;
        this.triggered_by = "posreport";
        this.speed = speed;
        this.direction = orientation;
    }

}
