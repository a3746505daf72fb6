/*
 * Handles a failed circle-name update by showing the Volley error message as a toast and closing
 * the progress dialog. It doesn't finish CircleInfoNameModifyActivity, so the typed name stays and
 * confirm can be tapped again.
 */
package com.priraro.mangoplus.circleinfo;

import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.utils.ToastUtils;

import org.bugaxx.volley.Response;
import org.bugaxx.volley.VolleyError;

class NameModifyErrorListener implements Response.ErrorListener {

    final CircleInfoNameModifyActivity activity;
    final CircleProgressDialog progressDialog;

    NameModifyErrorListener(CircleInfoNameModifyActivity activity, CircleProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onErrorResponse(VolleyError error, int headCode) {
        ToastUtils.showToast(activity, error.getMessage(), "s");
        progressDialog.dismiss();
    }
}
