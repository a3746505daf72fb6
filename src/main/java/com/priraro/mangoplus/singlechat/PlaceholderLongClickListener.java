package com.priraro.mangoplus.singlechat;

import android.view.View;

/**
 * Long press on the placeholder before the bitmap arrives; returning true consumes the press so the
 * click listener does not also fire.
 */
class PlaceholderLongClickListener implements View.OnLongClickListener {
    final int position;
    final SingleChatAdapter adapter;

    PlaceholderLongClickListener(SingleChatAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        this.adapter.activity
                .showAudioMenu(position);
        return true;
    }
}
