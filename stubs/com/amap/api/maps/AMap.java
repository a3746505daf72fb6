// Stand-in for the AMap map SDK's AMap (the real SDK's native map renderer cannot run on this JVM):
// the controller of a stand-in MapView. It keeps the markers, circles, camera and listeners that the
// code sets; camera moves finish after their duration on the main thread and are reported to the
// camera listener and the callback; taps and drags on the view reach the marker, map and info
// window listeners. It draws no map tiles.
package com.amap.api.maps;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private static final long DEFAULT_ANIMATION_MS = 250;

    final MapView view;
    /** Circles and markers in drawing order; the last one is on top. */
    final List<Object> overlays = new ArrayList<Object>();
    LatLng target = new LatLng(0, 0);
    float zoom = 10f;
    final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable animation;
    private CancelableCallback animationCallback;
    private Marker infoWindowMarker;
    private View infoWindow;

    private OnCameraChangeListener cameraChangeListener;
    private OnMapLoadedListener mapLoadedListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;

    AMap(MapView view) {
        this.view = view;
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        overlays.add(marker);
        refresh();
        return marker;
    }

    public final Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(this, options);
        overlays.add(circle);
        refresh();
        return circle;
    }

    public final void clear() {
        hideInfoWindow(infoWindowMarker);
        overlays.clear();
        refresh();
    }

    public final void animateCamera(CameraUpdate update) {
        animateCamera(update, DEFAULT_ANIMATION_MS, null);
    }

    /** Moves the camera after durationMs; a move started before this one ends is cancelled. */
    public final void animateCamera(final CameraUpdate update, long durationMs, final CancelableCallback callback) {
        stopAnimation();
        animationCallback = callback;
        animation = new Runnable() {
            @Override
            public void run() {
                animation = null;
                animationCallback = null;
                moveCamera(update.target, update.zoom != null ? update.zoom : zoom);
                cameraChangeFinished();
                if (callback != null) {
                    callback.onFinish();
                }
            }
        };
        handler.postDelayed(animation, durationMs);
    }

    public final CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom);
    }

    public final Projection getProjection() {
        return projection;
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.cameraChangeListener = listener;
    }

    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        this.infoWindowClickListener = listener;
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    public final void setOnMapLoadedListener(OnMapLoadedListener listener) {
        this.mapLoadedListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    // ---- stand-in plumbing used by Marker, Circle and MapView ----

    /** Redraws the view and places the info window again. */
    public void refresh() {
        view.requestLayout();
        view.invalidate();
    }

    public void remove(Object overlay) {
        if (overlay == infoWindowMarker) {
            hideInfoWindow(infoWindowMarker);
        }
        overlays.remove(overlay);
        refresh();
    }

    public void toTop(Object overlay) {
        if (overlays.remove(overlay)) {
            overlays.add(overlay);
            refresh();
        }
    }

    /**
     * Shows the window the adapter makes for the marker (a plain title label without one) above the
     * marker, in place of any other marker's window. A marker with neither gets no window.
     */
    public void showInfoWindow(final Marker marker) {
        hideInfoWindow(infoWindowMarker);
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (window == null && marker.getTitle() != null) {
            TextView label = new TextView(view.getContext());
            label.setText(marker.getTitle());
            label.setTextColor(Color.BLACK);
            label.setBackgroundColor(Color.WHITE);
            window = label;
        }
        if (window == null) {
            return;
        }
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        infoWindowMarker = marker;
        infoWindow = window;
        view.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void hideInfoWindow(Marker marker) {
        if (marker != null && marker == infoWindowMarker) {
            view.removeView(infoWindow);
            infoWindow = null;
            infoWindowMarker = null;
        }
    }

    public boolean isInfoWindowShown(Marker marker) {
        return marker != null && marker == infoWindowMarker;
    }

    /** Puts the info window centred above its marker's icon. */
    void placeInfoWindow() {
        if (infoWindow == null) {
            return;
        }
        RectF icon = infoWindowMarker.getBounds(view.getResources());
        int w = infoWindow.getMeasuredWidth();
        int h = infoWindow.getMeasuredHeight();
        int left = Math.round(icon.centerX() - w / 2f);
        int top = Math.round(icon.top) - h;
        infoWindow.layout(left, top, left + w, top + h);
    }

    void moveCamera(LatLng newTarget, float newZoom) {
        target = newTarget;
        zoom = newZoom;
        refresh();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(getCameraPosition());
        }
    }

    void cameraChangeFinished() {
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChangeFinish(getCameraPosition());
        }
    }

    void stopAnimation() {
        if (animation != null) {
            handler.removeCallbacks(animation);
            animation = null;
            CancelableCallback callback = animationCallback;
            animationCallback = null;
            if (callback != null) {
                callback.onCancel();
            }
        }
    }

    /** A drag by (dx, dy) pixels moves the map with the finger. */
    void pan(float dx, float dy) {
        stopAnimation();
        double x = projection.x(target.longitude) - dx;
        double y = projection.y(target.latitude) - dy;
        moveCamera(new LatLng(projection.latitude(y), projection.longitude(x)), zoom);
    }

    /** A tap hits the topmost marker under it, or else the map. */
    void tap(float x, float y) {
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Object overlay = overlays.get(i);
            if (overlay instanceof Marker && ((Marker) overlay).getBounds(view.getResources()).contains(x, y)) {
                Marker marker = (Marker) overlay;
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    showInfoWindow(marker);
                }
                return;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(new Point(Math.round(x), Math.round(y))));
        }
    }

    /** The stand-in has no tiles to fetch, so the map counts as loaded once the current work is done. */
    void postLoaded() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mapLoadedListener != null) {
                    mapLoadedListener.onMapLoaded();
                }
            }
        });
    }

    void destroy() {
        handler.removeCallbacksAndMessages(null);
        animation = null;
        animationCallback = null;
    }
}
