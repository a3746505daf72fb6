/*
 * Result callback that hands the returned name straight to the activity's finishWithName.
 */
package com.priraro.mangoplus.myfamily;

class ShowStatusCallbackTwo implements ResultCallback {
    final CoordinateCircleActivity activity;

    ShowStatusCallbackTwo(CoordinateCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String name) {
        activity.finishWithName(name);
    }
}
