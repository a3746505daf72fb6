/*
 * Click handler that logs an analytics event, reads the current map position from
 * MainFramesActivity's map fragment and, if one is known, starts CoordinateCircleContainerActivity
 * with the circle id plus "lat" and "lon" doubles; the dialog is dismissed either way.
 */
package com.priraro.mangoplus.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.priraro.mangoplus.mainframe.MainFramesActivity;
import com.priraro.mangoplus.myfamily.CoordinateCircleContainerActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * Opens the fence screen at the current map position and closes the dialog.
 */
class OpenFenceClickListener implements View.OnClickListener {
    final CircleDialog dialog;
    final Context context;
    final String circleId;

    OpenFenceClickListener(CircleDialog dialog, Context context, String circleId) {
        this.dialog = dialog;
        this.context = context;
        this.circleId = circleId;
    }

    @Override
    public void onClick(View view) {
        MobclickAgent.onEvent(context, "addcircleActivityFenceButton");
        LatLng latLng = null;
        // The context must be a MainFramesActivity or the cast throws; a missing fragment and a
        // null position both leave latLng null.
        if (((MainFramesActivity) context).getMapFragment() != null) {
            latLng = ((MainFramesActivity) context).getMapFragment().getCurrentLatLng();
        }

        // With no known position nothing is launched, and the click only closes the dialog.
        if (latLng != null) {
            Intent i = new Intent(dialog.getContext(), CoordinateCircleContainerActivity.class);
            Bundle b = new Bundle();
            b.putString("circle_id", circleId);
            b.putDouble("lat", latLng.latitude);
            b.putDouble("lon", latLng.longitude);

            i.putExtras(b);

            context.startActivity(i);
        }
        dialog.dismiss();
    }
}
