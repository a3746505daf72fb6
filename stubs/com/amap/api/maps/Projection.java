// Stand-in for the AMap map SDK's Projection: converts between coordinates and pixels of the stand-in
// map view (Web Mercator, 256-pixel tiles, camera centre at the middle of the view). It follows the
// camera as it moves.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

public final class Projection {
    private static final double MAX_LATITUDE = 85.05112878;

    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    private double worldSize() {
        return 256 * Math.pow(2, map.zoom);
    }

    double x(double longitude) {
        return (longitude + 180) / 360 * worldSize();
    }

    double y(double latitude) {
        double s = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * worldSize();
    }

    double longitude(double x) {
        return x / worldSize() * 360 - 180;
    }

    double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize()))));
    }

    public Point toScreenLocation(LatLng point) {
        double px = x(point.longitude) - x(map.target.longitude) + map.view.getWidth() / 2.0;
        double py = y(point.latitude) - y(map.target.latitude) + map.view.getHeight() / 2.0;
        return new Point((int) Math.round(px), (int) Math.round(py));
    }

    /** Stand-in plumbing (the inverse of toScreenLocation). */
    public LatLng fromScreenLocation(Point point) {
        double wx = point.x - map.view.getWidth() / 2.0 + x(map.target.longitude);
        double wy = point.y - map.view.getHeight() / 2.0 + y(map.target.latitude);
        return new LatLng(latitude(wy), longitude(wx));
    }
}
