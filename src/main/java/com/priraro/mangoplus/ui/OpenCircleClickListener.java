/*
 * Click handler that starts ErActivity with the circle's id and name as "circle_id" and
 * "circle_name" extras, then dismisses the dialog.
 */
package com.priraro.mangoplus.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.priraro.mangoplus.ErActivity;

/**
 * Starts ErActivity for the given circle and closes the dialog.
 */
class OpenCircleClickListener implements View.OnClickListener {
    final CircleDialog dialog;
    final Context context;
    final String circleId;
    final String circleName;

    OpenCircleClickListener(CircleDialog dialog, Context context, String circleId, String circleName) {
        this.dialog = dialog;
        this.context = context;
        this.circleId = circleId;
        this.circleName = circleName;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(context, ErActivity.class);
        intent.putExtra("circle_id", circleId);
        intent.putExtra("circle_name", circleName);

        context.startActivity(intent);

        // The dialog closes only after the launch is requested, so it is already gone when
        // ErActivity appears.
        dialog.dismiss();
    }
}
