/*
 * Reacts to a failed profile-modify request by dismissing the activity's loading indicator,
 * showing the Volley error message in the exit dialog and logging the int code.
 */
package com.priraro.mangoplus.personalinfo;

import com.priraro.mangoplus.utils.LogUtils;

import org.bugaxx.volley.Response.ErrorListener;
import org.bugaxx.volley.VolleyError;

class ModifyProfileErrorListener implements ErrorListener {
    final PersonalInfoActivity activity;

    ModifyProfileErrorListener(final PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(final VolleyError arg0, final int arg1) {
        this.activity.dismissLoading();
        this.activity.showExitDialog(arg0.getMessage());
        LogUtils.error("appdev", "modifyProfile httpJsonFail code = " + arg1);
    }
}
