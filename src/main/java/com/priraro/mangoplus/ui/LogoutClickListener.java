/*
 * Click handler that opens a fresh exit prompt with LogoutCallback as its confirm handler.
 */
package com.priraro.mangoplus.ui;

import android.content.Context;
import android.view.View;

import com.priraro.mangoplus.R;

class LogoutClickListener implements View.OnClickListener {

    final CircleDialog dialog;

    final Context context;

    LogoutClickListener(CircleDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // This local dialog shadows the field, so the prompt is a new dialog; the stored one is
        // neither reused nor dismissed.
        CircleDialog dialog = new CircleDialog(context, R.style.create_circle_dialog,
                R.layout.exit_dialog);
        dialog.showPromptDialog(new LogoutCallback(this), "确定退出当前账号?");
    }

}
