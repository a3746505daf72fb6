package com.priraro.mangoplus.circleinfo;

import android.content.DialogInterface;

/**
 * Dialog button handler that takes no action, so pressing that button runs no code of this screen.
 */
class NoOpDialogClickListener implements DialogInterface.OnClickListener {

    final CircleInfoActivity activity;

    NoOpDialogClickListener(CircleInfoActivity activity) {
	this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

}
