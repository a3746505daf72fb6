package com.priraro.mangoplus.location;

import com.priraro.mangoplus.ui.ShowHideListener;

/**
 * Forwards show (new contact) and hide (existing contact) to the activity and keeps no state.
 */
class InfoMessageCallback implements ShowHideListener {
    final InfoMessageActivity infoActivity;

    InfoMessageCallback(InfoMessageActivity infoActivity) {
        this.infoActivity = infoActivity;
    }

    @Override
    public void onShow() {
        infoActivity.insertContact();
    }

    @Override
    public void onHide() {
        infoActivity.editContact();
    }
}
