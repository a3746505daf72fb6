package com.priraro.mangoplus.location;

import com.priraro.mangoplus.ui.ShowHideListener;

/**
 * Forwards show and hide events to the activity's panel methods and keeps no state of its own.
 */
class InfoMessageCallback implements ShowHideListener {
    final InfoMessageActivity infoActivity;

    InfoMessageCallback(InfoMessageActivity infoActivity) {
        this.infoActivity = infoActivity;
    }

    @Override
    public void onShow() {
        infoActivity.showPanel();
    }

    @Override
    public void onHide() {
        infoActivity.hidePanel();
    }
}
