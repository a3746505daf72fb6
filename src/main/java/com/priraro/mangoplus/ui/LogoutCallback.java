/*
 * Confirm handler for the logout prompt. It records the exit click, ends the socket via AppUtils,
 * clears the stored token, finishes the activities and opens login; cancel does nothing.
 */
package com.priraro.mangoplus.ui;

import android.content.Intent;

import com.priraro.mangoplus.mainframe.LogInActivity;
import com.priraro.mangoplus.mainframe.MainFramesActivity;
import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.PreferenceHelper;

 class LogoutCallback implements ConfirmCancelCallback {

    final LogoutClickListener owner;

    LogoutCallback(LogoutClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm(String password) {
        PreferenceHelper.getInstance().put(owner.context, (Object) "yes", "click_exit");
        AppUtils.endSocketAndExit(owner.context);
        PreferenceHelper.getInstance().put(owner.context, (Object) null, "token");
        // The owner's context must be a MainFramesActivity, or this cast throws after the token is
        // already cleared.
        MainFramesActivity activity = (MainFramesActivity) owner.context;
        activity.finishAll();
        Intent intent = new Intent(owner.context, LogInActivity.class);
        owner.context.startActivity(intent);
    }

}
