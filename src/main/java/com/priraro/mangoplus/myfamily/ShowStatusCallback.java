/*
 * Passes the result name to the activity's finishWithName once a save completes.
 */
package com.priraro.mangoplus.myfamily;

class ShowStatusCallback implements ResultCallback {
    final CoordinateCircleActivity activity;

    ShowStatusCallback(CoordinateCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String name) {
        activity.finishWithName(name);
    }
}
