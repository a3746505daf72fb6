/*
 * Finishes an SMS invite after the server accepts it: it dismisses the loading dialog and opens
 * the SMS composer for the stored number. This mirrors InviteErrorListener, so the composer
 * appears on either outcome.
 */
package com.priraro.mangoplus.mainframe.addmember;

import android.net.Uri;

import com.priraro.mangoplus.commview.CircleProgressDialog;

import org.bugaxx.volley.Response;

class InviteSuccessListener implements Response.Listener {

    final InviteButtonListener clickListener;

    final CircleProgressDialog loadingDialog;

    final Uri smsUri;

    InviteSuccessListener(final InviteButtonListener clickListener,
            final CircleProgressDialog loadingDialog, final Uri smsUri) {
        this.clickListener = clickListener;
        this.loadingDialog = loadingDialog;
        this.smsUri = smsUri;
    }

    @Override
    public void onResponse(Object result) {
        String response = (String) result;
        // Skipped when the activity is gone or finishing, so a late reply does not touch a dead
        // window or start the composer.
        if ((null != clickListener.adapter.activity)
                && (!clickListener.adapter.activity.isFinishing())) {
            loadingDialog.dismiss();
            clickListener.adapter.activity.startSmsIntent(smsUri);
        }
    }
}
