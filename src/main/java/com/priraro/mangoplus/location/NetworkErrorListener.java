package com.priraro.mangoplus.location;

import android.widget.Toast;

import com.priraro.mangoplus.R;

import org.bugaxx.volley.Response;
import org.bugaxx.volley.VolleyError;

class NetworkErrorListener implements Response.ErrorListener {
    final MapFragment mapFragment;

    NetworkErrorListener(MapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    /**
     * Every error, whatever its cause or code, shows only the network-unavailable toast, while the fragment is attached.
     */
    @Override
    public void onErrorResponse(VolleyError volleyError, int i) {
        if (this.mapFragment.isAdded()) {
            Toast.makeText(this.mapFragment.getHostContext(), this.mapFragment.getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
        }
    }
}
