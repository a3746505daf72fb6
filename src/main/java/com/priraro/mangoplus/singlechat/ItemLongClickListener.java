package com.priraro.mangoplus.singlechat;

import android.view.View;

/**
 * Shows the menu for the bound position; returning true consumes the long press, so the click
 * listener does not also fire.
 */
class ItemLongClickListener implements View.OnLongClickListener {

    final int position;
    final SingleChatAdapter adapter;

    ItemLongClickListener(SingleChatAdapter adapter, int position) {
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
