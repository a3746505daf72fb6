/*
 * Click handler that forwards a tap to the share listener's QQ action and leaves the dialog open.
 */
package com.priraro.mangoplus.ui;

import android.view.View;

class QqShareClickListener implements View.OnClickListener {

    final CircleDialog dialog;

    final ShareListener listener;

    QqShareClickListener(CircleDialog dialog, ShareListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.onQq();
    }

}
