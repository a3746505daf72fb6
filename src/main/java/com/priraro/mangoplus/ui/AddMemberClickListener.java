/*
 * Click handler that launches AddMemberActivity with the circle id under the "circle_id" extra,
 * then dismisses the owning CircleDialog.
 */
package com.priraro.mangoplus.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.priraro.mangoplus.mainframe.addmember.AddMemberActivity;

/**
 * Opens the add-member screen for the given circle and closes the dialog.
 */
class AddMemberClickListener implements View.OnClickListener {
    final CircleDialog dialog;
    final Context context;
    final String circleId;

    AddMemberClickListener(CircleDialog dialog, Context context, String circleId) {
        this.dialog = dialog;
        this.context = context;
        this.circleId = circleId;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(context, AddMemberActivity.class);
        intent.putExtra("circle_id", circleId);
        // startActivity only requests the launch and returns at once, so the dismiss below runs
        // before the new screen appears.
        context.startActivity(intent);
        dialog.dismiss();
    }
}
