// Stand-in for the AMap map SDK's Circle: a circle of a radius in metres on the stand-in map view.
package com.amap.api.maps.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;

public final class Circle {
    private static final double EARTH_RADIUS_M = 6371000.0;

    private final AMap map;
    private final LatLng center;
    private double radius;
    private final int strokeColor;
    private final int fillColor;
    private final float strokeWidth;

    /** Made by AMap.addCircle. */
    public Circle(AMap map, CircleOptions options) {
        this.map = map;
        this.center = options.center;
        this.radius = options.radius;
        this.strokeColor = options.strokeColor;
        this.fillColor = options.fillColor;
        this.strokeWidth = options.strokeWidth;
    }

    /**
     * Only the radius can change once this stub's circle is added; the AMap Circle also has
     * setters such as setCenter, setFillColor and setStrokeColor.
     */
    public void setRadius(double radius) {
        this.radius = radius;
        map.refresh();
    }

    public void remove() {
        map.remove(this);
    }

    /** Stand-in plumbing: draws the circle at the map's current camera. */
    public void draw(Canvas canvas) {
        Projection projection = map.getProjection();
        Point c = projection.toScreenLocation(center);
        Point edge = projection.toScreenLocation(new LatLng(
                center.latitude + Math.toDegrees(radius / EARTH_RADIUS_M), center.longitude));
        float r = Math.abs(c.y - edge.y);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas.drawCircle(c.x, c.y, r, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(strokeColor);
        canvas.drawCircle(c.x, c.y, r, paint);
    }
}
