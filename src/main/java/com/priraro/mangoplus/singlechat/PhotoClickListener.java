/*
 * Click handler on the square photo of a sender-side image row whose bitmap is present; a tap
 * opens the picture at the bound position through the activity.
 */
package com.priraro.mangoplus.singlechat;

import android.view.View;

class PhotoClickListener implements View.OnClickListener {
    final int position;
    final SingleChatAdapter adapter;

    PhotoClickListener(SingleChatAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        this.adapter.activity
                .openPicture(this.position);
    }
}
