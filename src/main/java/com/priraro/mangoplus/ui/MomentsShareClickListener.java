/*
 * Click handler that forwards a tap to the share listener's WeChat Moments action; it does not
 * close the dialog.
 */
package com.priraro.mangoplus.ui;

import android.view.View;

 class MomentsShareClickListener implements View.OnClickListener {

    final CircleDialog dialog;

    final ShareListener listener;

    MomentsShareClickListener(CircleDialog dialog, ShareListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.onWechatMoments();
    }

}
