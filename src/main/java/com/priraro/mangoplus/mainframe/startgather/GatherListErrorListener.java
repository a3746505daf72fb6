/*
 * Error listener tied to an AllGatherActivity; its empty onErrorResponse means a failed request
 * shows nothing and changes nothing.
 */
package com.priraro.mangoplus.mainframe.startgather;

import org.bugaxx.volley.Response;
import org.bugaxx.volley.VolleyError;

class GatherListErrorListener implements Response.ErrorListener {
    final AllGatherActivity activity;

    GatherListErrorListener(AllGatherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error, int code) {
    }
}
