package com.priraro.mangoplus.beans.circle;

/**
 * A point with nullable longitude, latitude and height; toString prints all three.
 */
public class Point2 {

    public Double lon;
    public Double lat;
    public Double height;

    @Override
    public String toString() {
        return "Point [lon=" + lon + ", lat=" + lat + ", height=" + height + "]";
    }
}
