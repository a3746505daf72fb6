/*
 * A position record for one device. It holds identifiers; motion, signal, battery, accuracy and
 * mileage readings; GSM tower, Wi-Fi and satellite times; an address; a geometry string; and an
 * offset point. The setters for ids, address and code-like strings trim surrounding whitespace and
 * keep null as null, while the numeric, time and geometry setters store values as given. toString
 * prints every field and shows offset_geom through Point2's own toString.
 */
package com.priraro.mangoplus.beans.socket.location;

import com.priraro.mangoplus.beans.circle.Point2;

public class GpsFootprint {
    /**
     * The sequence id is boxed, so an unset value is null rather than 0.
     */
    private Long seqId;

    private String terminalId;

    private String deviceId;

    /**
     * The numeric readings are boxed Integers, so each stays null until set, and nothing here
     * checks ranges or units.
     */
    private Integer speed;

    private Integer satelliteNum;

    private Integer precision;

    private Integer direction;

    private Integer gsmIntensity;

    private Integer battery;

    private Integer gpsLocateStatus;

    private String statusWord;

    private Integer horizonalAccuracy;

    private Integer verticalAccuracy;

    private Integer mileage;

    private String possourceType;

    private String gsmTowerId;

    /**
     * The GSM, Wi-Fi and satellite times each come in a local and a UTC variant, stored untrimmed
     * and unparsed.
     */
    private String gsmTime;

    private String gsmTimeUtc;

    private String wifiId;

    private String wifiTime;

    private String wifiTimeUtc;

    private String gpsSatelliteTimeUtc;

    private String gpsSatelliteTime;

    private String address;

    private String triggeredBy;

    private String updateTime;

    /**
     * Geometry kept as text, stored without trimming or parsing; offsetGeom holds a separate
     * point.
     */
    private String geom;

    private Point2 offsetGeom;

    /**
     * Fills only the two satellite times and the offset point; all other fields stay null.
     */
    public GpsFootprint(String gpsSatelliteTimeUtc, String gpsSatelliteTime, Point2 offsetGeom) {
        this.gpsSatelliteTimeUtc = gpsSatelliteTimeUtc;
        this.gpsSatelliteTime = gpsSatelliteTime;
        this.offsetGeom = offsetGeom;
    }

    /**
     * Leaves every field null so that the record can be filled through the setters.
     */
    public GpsFootprint() {}

    public String getAddress() {
        return address;
    }

    public Integer getBattery() {
        return battery;
    }

    public String getDevice_id() {
        return deviceId;
    }

    public Integer getDirection() {
        return direction;
    }

    public String getGeom() {
        return geom;
    }

    public Integer getGps_locate_status() {
        return gpsLocateStatus;
    }

    public String getGps_satellite_time() {
        return gpsSatelliteTime;
    }

    public String getGps_satellite_time_utc() {
        return gpsSatelliteTimeUtc;
    }

    public Integer getGsm_intensity() {
        return gsmIntensity;
    }

    public String getGsm_time() {
        return gsmTime;
    }

    public String getGsm_time_utc() {
        return gsmTimeUtc;
    }

    public String getGsm_tower_id() {
        return gsmTowerId;
    }

    public Integer getHorizonal_accuracy() {
        return horizonalAccuracy;
    }

    public Integer getMileage() {
        return mileage;
    }

    public Point2 getOffset_geom() {
        return offsetGeom;
    }

    public String getPossource_type() {
        return possourceType;
    }

    public Integer getPrecision() {
        return precision;
    }

    public Integer getSatellite_num() {
        return satelliteNum;
    }

    public Long getSeq_id() {
        return seqId;
    }

    public Integer getSpeed() {
        return speed;
    }

    public String getStatus_word() {
        return statusWord;
    }

    public String getTerminal_id() {
        return terminalId;
    }

    public String getTriggered_by() {
        return triggeredBy;
    }

    public String getUpdate_time() {
        return updateTime;
    }

    public Integer getVertical_accuracy() {
        return verticalAccuracy;
    }

    public String getWifi_id() {
        return wifiId;
    }

    public String getWifi_time() {
        return wifiTime;
    }

    public String getWifi_time_utc() {
        return wifiTimeUtc;
    }

    public void setAddress(String address) {
        // Trims leading and trailing whitespace, so "  abc " becomes "abc", and null stays null
        // instead of throwing.
        this.address = address == null ? null : address.trim();
    }

    public void setBattery(Integer battery) {
        this.battery = battery;
    }

    public void setDevice_id(String deviceId) {
        // Applies the same null-safe trim as setAddress.
        this.deviceId = deviceId == null ? null : deviceId.trim();
    }

    public void setDirection(Integer direction) {
        this.direction = direction;
    }

    public void setGeom(String geom) {
        // Stored as given, without the trimming applied to the id-like strings.
        this.geom = geom;
    }

    public void setGps_locate_status(Integer gpsLocateStatus) {
        this.gpsLocateStatus = gpsLocateStatus;
    }

    public void setGps_satellite_time(String gpsSatelliteTime) {
        // Time strings are stored exactly as passed, spaces included.
        this.gpsSatelliteTime = gpsSatelliteTime;
    }

    public void setGps_satellite_time_utc(String gpsSatelliteTimeUtc) {
        this.gpsSatelliteTimeUtc = gpsSatelliteTimeUtc;
    }

    public void setGsm_intensity(Integer gsmIntensity) {
        this.gsmIntensity = gsmIntensity;
    }

    public void setGsm_time(String gsmTime) {
        this.gsmTime = gsmTime;
    }

    public void setGsm_time_utc(String gsmTimeUtc) {
        this.gsmTimeUtc = gsmTimeUtc;
    }

    public void setGsm_tower_id(String gsmTowerId) {
        // Applies a null-safe trim, as the other id setters do.
        this.gsmTowerId = gsmTowerId == null ? null : gsmTowerId.trim();
    }

    public void setHorizonal_accuracy(Integer horizonalAccuracy) {
        this.horizonalAccuracy = horizonalAccuracy;
    }

    public void setMileage(Integer mileage) {
        this.mileage = mileage;
    }

    public void setOffset_geom(Point2 offsetGeom) {
        // Keeps the caller's Point2 object, so later changes to it show up here.
        this.offsetGeom = offsetGeom;
    }

    public void setPossource_type(String possourceType) {
        // Applies a null-safe trim to the source type.
        this.possourceType = possourceType == null ? null : possourceType.trim();
    }

    public void setPrecision(Integer precision) {
        this.precision = precision;
    }

    public void setSatellite_num(Integer satelliteNum) {
        this.satelliteNum = satelliteNum;
    }

    public void setSeq_id(Long seqId) {
        this.seqId = seqId;
    }

    public void setSpeed(Integer speed) {
        this.speed = speed;
    }

    public void setStatus_word(String statusWord) {
        // Applies a null-safe trim to the status word.
        this.statusWord = statusWord == null ? null : statusWord.trim();
    }

    public void setTerminal_id(String terminalId) {
        // Applies a null-safe trim to the terminal id.
        this.terminalId = terminalId == null ? null : terminalId.trim();
    }

    public void setTriggered_by(String triggeredBy) {
        // Applies a null-safe trim to the trigger value.
        this.triggeredBy = triggeredBy == null ? null : triggeredBy.trim();
    }

    public void setUpdate_time(String updateTime) {
        // The update time is stored untrimmed, like the other time strings.
        this.updateTime = updateTime;
    }

    public void setVertical_accuracy(Integer verticalAccuracy) {
        this.verticalAccuracy = verticalAccuracy;
    }

    public void setWifi_id(String wifiId) {
        // Applies a null-safe trim to the Wi-Fi id.
        this.wifiId = wifiId == null ? null : wifiId.trim();
    }

    public void setWifi_time(String wifiTime) {
        this.wifiTime = wifiTime;
    }

    public void setWifi_time_utc(String wifiTimeUtc) {
        this.wifiTimeUtc = wifiTimeUtc;
    }

    @Override
    public String toString() {
        // Prints every field, with unset values shown as "null"; the offset point appears as
        // Point2's "Point [...]" text.
        return "GpsFootPrint [seq_id=" + seqId + ", terminal_id=" + terminalId + ", device_id=" + deviceId + ", speed="
                + speed + ", satellite_num=" + satelliteNum + ", precision=" + precision + ", direction=" + direction
                + ", gsm_intensity=" + gsmIntensity + ", battery=" + battery + ", gps_locate_status="
                + gpsLocateStatus + ", status_word=" + statusWord + ", horizonal_accuracy=" + horizonalAccuracy
                + ", vertical_accuracy=" + verticalAccuracy + ", mileage=" + mileage + ", possource_type="
                + possourceType + ", gsm_tower_id=" + gsmTowerId + ", gsm_time=" + gsmTime + ", gsm_time_utc="
                + gsmTimeUtc + ", wifi_id=" + wifiId + ", wifi_time=" + wifiTime + ", wifi_time_utc=" + wifiTimeUtc
                + ", gps_satellite_time_utc=" + gpsSatelliteTimeUtc + ", gps_satellite_time=" + gpsSatelliteTime
                + ", address=" + address + ", triggered_by=" + triggeredBy + ", update_time=" + updateTime + ", geom="
                + geom + ", offset_geom=" + offsetGeom + "]";
    }

}
