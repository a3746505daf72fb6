// Stand-in for the AMap map SDK's Marker: a point on the stand-in map view (com.amap.api.maps.MapView)
// with an icon, a title and an object of the caller's; the map shows its info window above it.
package com.amap.api.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

import com.amap.api.maps.AMap;

public final class Marker {
    private static final float DEFAULT_SIZE_DP = 24f;

    private final AMap map;
    private LatLng position;
    /** Set by setPositionByPixels: the marker then stays at this point of the screen. */
    private Point pixels;
    private BitmapDescriptor icon;
    private String title;
    private float anchorU;
    private float anchorV;
    private Object object;

    /** Made by AMap.addMarker. */
    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
        this.icon = options.icon;
        this.title = options.title;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
    }

    public LatLng getPosition() {
        return pixels != null ? map.getProjection().fromScreenLocation(pixels) : position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        this.pixels = null;
        map.refresh();
    }

    public void setPositionByPixels(int x, int y) {
        this.pixels = new Point(x, y);
        map.refresh();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        map.refresh();
    }

    public void setAnchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        map.refresh();
    }

    public void setToTop() {
        map.toTop(this);
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        map.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return map.isInfoWindowShown(this);
    }

    public void remove() {
        map.remove(this);
    }

    /** Stand-in plumbing: where the icon lies on the map view, in pixels. */
    public RectF getBounds(Resources res) {
        Point p = pixels != null ? pixels : map.getProjection().toScreenLocation(position);
        Bitmap b = icon != null ? icon.get(res) : null;
        float defaultSize = DEFAULT_SIZE_DP * res.getDisplayMetrics().density;
        float w = b != null ? b.getWidth() : defaultSize;
        float h = b != null ? b.getHeight() : defaultSize;
        float left = p.x - anchorU * w;
        float top = p.y - anchorV * h;
        return new RectF(left, top, left + w, top + h);
    }

    /** Stand-in plumbing: draws the icon, or a red dot when it has none. */
    public void draw(Canvas canvas, Resources res) {
        RectF r = getBounds(res);
        Bitmap b = icon != null ? icon.get(res) : null;
        if (b != null) {
            canvas.drawBitmap(b, r.left, r.top, null);
        } else {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(0xffe53935);
            canvas.drawOval(r, paint);
        }
    }
}
