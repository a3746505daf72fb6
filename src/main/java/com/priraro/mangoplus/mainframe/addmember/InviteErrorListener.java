/*
 * Finishes an SMS invite after the server request fails: it dismisses the loading dialog and still
 * opens the SMS composer. The invite is still sent by text message even when the request errors.
 */
package com.priraro.mangoplus.mainframe.addmember;

import android.net.Uri;

import com.priraro.mangoplus.commview.CircleProgressDialog;

import org.bugaxx.volley.Response;
import org.bugaxx.volley.VolleyError;

class InviteErrorListener implements Response.ErrorListener {

    final InviteButtonListener clickListener;

    final CircleProgressDialog loadingDialog;

    final Uri smsUri;

    InviteErrorListener(final InviteButtonListener clickListener,
            final CircleProgressDialog loadingDialog, final Uri smsUri) {
        this.clickListener = clickListener;
        this.loadingDialog = loadingDialog;
        this.smsUri = smsUri;
    }

    @Override
    public void onErrorResponse(VolleyError error, int code) {
        // Skipped when the activity is gone or finishing, so a late error does not touch a dead
        // window or start the composer.
        if ((null != clickListener.adapter.activity)
                && (!clickListener.adapter.activity.isFinishing())) {
            loadingDialog.dismiss();
            clickListener.adapter.activity.startSmsIntent(smsUri);
        }
    }
}
