package com.priraro.mangoplus.singlechat;

import android.view.View;

/**
 * Shows the menu for the bound position; returning false leaves the long press unconsumed, so the
 * click listener also fires.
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
        return false;
    }
}
