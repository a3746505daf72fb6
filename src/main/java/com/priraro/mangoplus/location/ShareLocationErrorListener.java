/*
 * Error listener for the share request. It hides the fragment's share loading layout and toasts
 * the error's message; the status code is not used.
 */
package com.priraro.mangoplus.location;

import android.view.View;

import com.priraro.mangoplus.utils.ToastUtils;

import org.bugaxx.volley.Response;
import org.bugaxx.volley.VolleyError;

class ShareLocationErrorListener implements Response.ErrorListener {

    final MapFragment mapFragment;

    ShareLocationErrorListener(final MapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public void onErrorResponse(final VolleyError error, final int statusCode) {
        // INVISIBLE hides the layout but keeps its space, unlike GONE.
        mapFragment.shareLoadingLayout.setVisibility(View.INVISIBLE);
        ToastUtils.showToast(mapFragment.getContext(), error.getMessage(), "s");
    }

}
