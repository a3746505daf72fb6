/*
 * Click handler on the square photo view while a sender-side image row has no bitmap yet; a tap
 * asks the activity to open the picture for the bound position.
 */
package com.priraro.mangoplus.singlechat;

import android.view.View;

class PlaceholderClickListener implements View.OnClickListener {
    final int position;
    final SingleChatAdapter adapter;

    PlaceholderClickListener(SingleChatAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        this.adapter.activity
                .openPicture(position);
    }
}
