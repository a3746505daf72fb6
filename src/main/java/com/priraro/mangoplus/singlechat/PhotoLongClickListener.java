package com.priraro.mangoplus.singlechat;

import android.view.View;

/**
 * Shows the menu for a square photo's position; returning true consumes the long press so the click
 * listener does not also fire afterwards.
 */
class PhotoLongClickListener implements View.OnLongClickListener {
    final int position;
    final SingleChatAdapter adapter;

    PhotoLongClickListener(SingleChatAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        this.adapter.activity
                .showAudioMenu(this.position);
        return true;
    }
}
