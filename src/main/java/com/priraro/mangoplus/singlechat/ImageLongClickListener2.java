package com.priraro.mangoplus.singlechat;

import android.view.View;

/**
 * Long press on a wide photo in the init path; returning true consumes the press so the click
 * listener does not also fire.
 */
class ImageLongClickListener2 implements View.OnLongClickListener {
    final int position;
    final SingleChatAdapter adapter;

    ImageLongClickListener2(SingleChatAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        this.adapter.activity.showAudioMenu(
                this.position);
        return true;
    }
}
