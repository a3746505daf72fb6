/*
 * Click handler that logs an analytics event, opens the instructions screen, then dismisses the
 * hosting dialog.
 */
package com.priraro.mangoplus.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.priraro.mangoplus.leftpersonalcenter.InstructionActivity;
import com.umeng.analytics.MobclickAgent;

class InstructionClickListener implements View.OnClickListener {

    final CircleDialog dialog;

    final Context context;

    InstructionClickListener(CircleDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // The event is logged before the launch, so it is recorded even if startActivity throws.
        MobclickAgent.onEvent(context, "instructionButton");
        Intent intent = new Intent(context, InstructionActivity.class);
        context.startActivity(intent);

        dialog.dismiss();
    }

}
