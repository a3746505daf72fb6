/*
 * Click handler that forwards a tap to the item listener's primary action and leaves the dialog
 * open.
 */
package com.priraro.mangoplus.ui;

import android.view.View;

class PrimaryClickListener implements View.OnClickListener {

    final CircleDialog dialog;

    final ItemActionListener listener;

    PrimaryClickListener(CircleDialog dialog, ItemActionListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.onPrimary();
    }

}
