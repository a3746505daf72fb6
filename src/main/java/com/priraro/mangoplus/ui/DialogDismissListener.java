package com.priraro.mangoplus.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.priraro.mangoplus.BaseActivity;
import com.priraro.mangoplus.mainframe.LogInActivity;
import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.PreferenceHelper;

/**
 * Ends the session once the "logged in elsewhere" dialog closes, however it is closed: socket
 * off, token cleared, every screen finished and the login screen started.
 */
class DialogDismissListener implements DialogInterface.OnDismissListener {

    final CircleDialog dialog;

    final Context context;

    DialogDismissListener(CircleDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onDismiss(DialogInterface d) {
        AppUtils.endSocketAndExit(context);
        PreferenceHelper.getInstance().put(context, (Object) null, "token");
        // The dialog is shown by BaseActivity.showExitDialog, so context is a BaseActivity.
        ((BaseActivity) context).finishAll();
        Intent intent = new Intent(context, LogInActivity.class);
        context.startActivity(intent);
    }

}
