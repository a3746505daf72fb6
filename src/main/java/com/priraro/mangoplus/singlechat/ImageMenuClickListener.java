/*
 * Click handler on the tall photo of a sender-side image row whose bitmap is already in the row; a
 * tap opens that row's picture through the activity.
 */
package com.priraro.mangoplus.singlechat;

import android.view.View;

class ImageMenuClickListener implements View.OnClickListener {
    final int position;
    final SingleChatAdapter adapter;

    ImageMenuClickListener(SingleChatAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        this.adapter.activity.openPicture(position);
    }
}
