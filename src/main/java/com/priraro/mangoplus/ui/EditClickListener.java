/*
 * Click handler that forwards a tap to the item listener's edit action without dismissing the
 * dialog.
 */
package com.priraro.mangoplus.ui;

import android.view.View;

class EditClickListener implements View.OnClickListener {

    final CircleDialog dialog;

    final ItemActionListener listener;

    EditClickListener(CircleDialog dialog, ItemActionListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.onEdit();
    }

}
