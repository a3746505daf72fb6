// Stand-in for the AMap map SDK's MapView (the real SDK's native map renderer cannot run on this JVM):
// a plain view, inflated from layouts, that draws the circles and markers of its AMap on a flat
// background without map tiles, passes taps and drags to the AMap, and holds the info window.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class MapView extends FrameLayout {
    private static final String CAMERA_STATE = "com.amap.api.maps.MapView.camera";
    private static final int BACKGROUND = 0xffe8e4d8;

    private final AMap map;
    private final int touchSlop;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new AMap(this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    public AMap getMap() {
        return map;
    }

    /** Restores the camera saved by onSaveInstanceState. */
    public void onCreate(Bundle savedInstanceState) {
        double[] camera = savedInstanceState != null ? savedInstanceState.getDoubleArray(CAMERA_STATE) : null;
        if (camera != null) {
            map.target = new LatLng(camera[0], camera[1]);
            map.zoom = (float) camera[2];
        }
        map.postLoaded();
    }

    /** Nothing to resume: the stand-in fetches no tiles. */
    public void onResume() {
    }

    public void onPause() {
    }

    /** Drops camera moves still pending, so no callback comes after this. */
    public void onDestroy() {
        map.destroy();
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putDoubleArray(CAMERA_STATE, new double[]{map.target.latitude, map.target.longitude, map.zoom});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
        for (Object overlay : map.overlays) {
            if (overlay instanceof Circle) {
                ((Circle) overlay).draw(canvas);
            } else {
                ((Marker) overlay).draw(canvas, getResources());
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        map.placeInfoWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                if (!dragging && Math.hypot(dx, dy) < touchSlop) {
                    return true;
                }
                dragging = true;
                if (map.uiSettings.gesturesEnabled) {
                    map.pan(dx, dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    map.tap(event.getX(), event.getY());
                } else if (map.uiSettings.gesturesEnabled) {
                    map.cameraChangeFinished();
                }
                break;
            default:
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
