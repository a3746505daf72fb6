/*
 * Click handler that opens the circle list screen from the given context, then dismisses the
 * dialog that held the button.
 */
package com.priraro.mangoplus.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.priraro.mangoplus.leftpersonalcenter.CircleListAcitvity;

class CircleListClickListener implements View.OnClickListener {

    final CircleDialog dialog;

    /**
     * Context that builds and launches the Intent.
     */
    final Context context;

    CircleListClickListener(CircleDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context, CircleListAcitvity.class);
        context.startActivity(intent);
        dialog.dismiss();
    }

}
