/*
 * Binder handed to clients that bind to the location service; getService returns the service
 * instance it was built with.
 */
package com.priraro.mangoplus.location;

import android.os.Binder;

public class LocationBinder extends Binder {

    final GaoDeMapLocationService service;

    public LocationBinder(GaoDeMapLocationService service) {
        this.service = service;
    }

    public GaoDeMapLocationService getService(){
        return service;
    }
}
