/*
 * Click handler that routes a reply tap to the item listener's edit action without dismissing the
 * dialog.
 */
package com.priraro.mangoplus.ui;

import android.view.View;

class ReplyClickListener implements View.OnClickListener {

    final CircleDialog dialog;

    final ItemActionListener listener;

    ReplyClickListener(CircleDialog dialog, ItemActionListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.onEdit();
    }

}
