/*
 * Click listener whose onClick does nothing; it stores the dialog but never uses it.
 */
package com.priraro.mangoplus.ui;

import android.view.View;

/**
 * Click listener that does nothing.
 */
class NoOpClickListener implements View.OnClickListener {
    final CircleDialog dialog;

    NoOpClickListener(CircleDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {

    }
}
