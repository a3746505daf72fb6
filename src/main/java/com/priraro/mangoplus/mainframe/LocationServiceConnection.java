/*
 * Connects MainFramesActivity to the location service. On connect it takes the service from the
 * binder, stores it on the activity and requests a location at once. On disconnect it clears the
 * reference, so the activity's field is null while no service is bound.
 */
package com.priraro.mangoplus.mainframe;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.priraro.mangoplus.location.LocationBinder;
import com.priraro.mangoplus.utils.LogUtils;

class LocationServiceConnection
		implements ServiceConnection {

	final MainFramesActivity activity;

	LocationServiceConnection(MainFramesActivity activity) {
		this.activity = activity;
	}

	public void onServiceConnected(ComponentName name, IBinder binder) {
		LogUtils.debug(MainFramesActivity.logTag, "mLocationServiceConnection, onServiceConnected");
		// The cast holds only when the bound service returns a LocationBinder.
		LocationBinder locationBinder = (LocationBinder) binder;
		this.activity.locationService = locationBinder.getService();
		this.activity.locationService.requestLocation();
	}

	public void onServiceDisconnected(ComponentName name) {
		LogUtils.error(MainFramesActivity.logTag, "mLocationServiceConnection, onServiceDisconnected");
		this.activity.locationService = null;
	}
}
