/*
 * When the request to create a one-to-one chat fails, closes the progress dialog and logs the
 * error message and code; the user sees no message.
 */
package com.priraro.mangoplus.location;

import org.bugaxx.volley.Response;
import org.bugaxx.volley.VolleyError;

import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.utils.LogUtils;

class CreateSingleChatErrorListener implements Response.ErrorListener {
    final InfoMessageActivity infoActivity;
    final CircleProgressDialog dialog;

    CreateSingleChatErrorListener(InfoMessageActivity infoActivity, CircleProgressDialog dialog) {

        this.infoActivity = infoActivity;
        this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(VolleyError error, int code) {
        dialog.dismiss();
        // If getMessage() returns null, the concatenation logs the text "null" instead of failing.
        LogUtils.info("jdoe", "InfoMessageActivity.java createSingleChatCircle httpJsonFail msgErr = " + error.getMessage() + ", code = " + code);
    }
}
