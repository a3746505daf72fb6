/*
 * Click handler that opens the preference screen from the given context, then dismisses the dialog
 * that held the button.
 */
package com.priraro.mangoplus.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.priraro.mangoplus.leftpersonalcenter.MinePreferenceActivity;

class MinePreferenceClickListener implements View.OnClickListener {

    final CircleDialog dialog;

    final Context context;

    MinePreferenceClickListener(CircleDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context, MinePreferenceActivity.class);
        context.startActivity(intent);
        dialog.dismiss();
    }

}
