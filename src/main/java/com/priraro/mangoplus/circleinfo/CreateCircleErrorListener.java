/*
 * Handles a failed member request made after a circle was created. It shows the Volley message as
 * a toast and closes the dialog it shares with the parent listener; the circle already saved
 * stays.
 */
package com.priraro.mangoplus.circleinfo;

import com.priraro.mangoplus.utils.ToastUtils;

import org.bugaxx.volley.Response;
import org.bugaxx.volley.VolleyError;

class CreateCircleErrorListener implements Response.ErrorListener {
    final CreateCircleResponseListener parent;

    CreateCircleErrorListener(CreateCircleResponseListener parent) {
        this.parent = parent;
    }

    @Override
    public void onErrorResponse(VolleyError error, int headCode) {
        ToastUtils.showToast(parent.activity, error.getMessage(), "s");
        parent.progressDialog.dismiss();
    }
}
