/*
 * Click handler that forwards a tap to the item listener's primary action, the same target
 * PrimaryClickListener uses, without dismissing the dialog.
 */
package com.priraro.mangoplus.ui;

import android.view.View;

class SecondaryClickListener implements View.OnClickListener {

    final CircleDialog dialog;

    final ItemActionListener listener;

    SecondaryClickListener(CircleDialog dialog, ItemActionListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.onPrimary();
    }

}
