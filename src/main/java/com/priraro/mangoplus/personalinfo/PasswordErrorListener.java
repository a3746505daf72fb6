/*
 * Error callback for the password-change request that shows a short toast whose text is the
 * numeric tag the error arrives with; the error object itself is not read.
 */
package com.priraro.mangoplus.personalinfo;

import com.priraro.mangoplus.utils.ToastUtils;

import org.bugaxx.volley.Response.ErrorListener;
import org.bugaxx.volley.VolleyError;

class PasswordErrorListener implements ErrorListener {
    final PersonalInfoPasswordActivity activity;

    PasswordErrorListener(final PersonalInfoPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError vError, int tag) {
        ToastUtils.showToast(activity, tag + "", "s");
    }
}
