// Stand-in for the AMap location SDK's AMapLocation: a position report of the stand-in
// LocationManagerProxy, with its province, its address (extras key "desc") and its outcome.
package com.amap.api.location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends android.location.Location {
    private final String province;
    private final AMapLocException outcome;

    AMapLocation(String provider, String province, AMapLocException outcome) {
        super(provider);
        this.province = province;
        this.outcome = outcome;
    }

    public String getProvince() {
        return province;
    }

    public AMapLocException getAMapException() {
        return outcome;
    }
}
