/*
 * Reports a failed network request for AddNewCircleActivity by showing the Volley error message as
 * a toast and closing the progress dialog the caller opened. The activity itself stays open.
 */
package com.priraro.mangoplus.circleinfo;

import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.utils.ToastUtils;

import org.bugaxx.volley.Response;
import org.bugaxx.volley.VolleyError;

class AddCircleErrorListener implements Response.ErrorListener {
    final AddNewCircleActivity activity;
    final CircleProgressDialog progressDialog;

    AddCircleErrorListener(AddNewCircleActivity activity, CircleProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onErrorResponse(VolleyError error, int headCode) {
        ToastUtils.showToast(activity, error.getMessage(), "s");
        progressDialog.dismiss();
    }
}
