/*
 * Click listener for the scan screen's back button that finishes the capture activity.
 */
package com.priraro.mangoplus.qrcodescan;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final MipcaActivityCapture activity;

    BackClickListener(final MipcaActivityCapture activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
