/*
 * Click handler that forwards a tap to the item listener's share action. It neither dismisses the
 * dialog nor reads the clicked view.
 */
package com.priraro.mangoplus.ui;

import android.view.View;

class CopyClickListener implements View.OnClickListener {

    final CircleDialog dialog;

    final ItemActionListener listener;

    CopyClickListener(CircleDialog dialog, ItemActionListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.onShare();
    }

}
