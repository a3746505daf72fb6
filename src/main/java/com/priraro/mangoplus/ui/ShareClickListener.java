/*
 * Click handler that forwards a tap to the item listener's share action and leaves the dialog
 * open.
 */
package com.priraro.mangoplus.ui;

import android.view.View;

class ShareClickListener implements View.OnClickListener {

    final CircleDialog dialog;

    final ItemActionListener listener;

    ShareClickListener(CircleDialog dialog, ItemActionListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.onShare();
    }

}
