// Stand-in for the AMap location SDK's LocationManagerProxy (the device's network location):
// the position comes from the system property "mangoplus.location", given by the run or the test as
// "latitude,longitude[,address[,province]]". It is read again for every report, right after a
// request and then every minTime ms, on the main thread. Without the property (or with a value that
// is not a position) every report has error code 1 and no fix. A report keeps the time of the first
// fix at the same value, as a location service repeats a cached fix, and gets the current time when
// the value changes.
package com.amap.api.location;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.core.AMapLocException;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {
    private static final String SETTING = "mangoplus.location";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();
    private String lastValue;
    private long lastFixTime;

    private LocationManagerProxy() {
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    public void requestLocationData(String provider, final long minTime, float minDistance,
                                    final AMapLocationListener listener) {
        listeners.add(listener);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!listeners.contains(listener)) {
                    return;
                }
                listener.onLocationChanged(readLocation(provider));
                if (minTime > 0) {
                    handler.postDelayed(this, minTime);
                }
            }
        });
    }

    public void removeUpdates(AMapLocationListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /** The stand-in has no GPS of its own; every report comes from the setting. */
    public void setGpsEnable(boolean enable) {
    }

    public void destroy() {
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
    }

    private AMapLocation readLocation(String provider) {
        String value = System.getProperty(SETTING, "").trim();
        String[] parts = value.split(",", 4);
        double latitude;
        double longitude;
        try {
            latitude = Double.parseDouble(parts[0].trim());
            longitude = Double.parseDouble(parts[1].trim());
        } catch (RuntimeException e) {
            return new AMapLocation(provider, null, new AMapLocException(1, "no position: " + SETTING + " is not set"));
        }
        if (!value.equals(lastValue)) {
            lastValue = value;
            lastFixTime = System.currentTimeMillis();
        }
        AMapLocation location = new AMapLocation(provider, parts.length > 3 ? parts[3].trim() : "",
                new AMapLocException(0, "success"));
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(lastFixTime);
        Bundle extras = new Bundle();
        extras.putString("desc", parts.length > 2 ? parts[2].trim() : "");
        location.setExtras(extras);
        return location;
    }
}
