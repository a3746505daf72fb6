/*
 * Click handler on the wide photo of a sender-side image row with its bitmap already present; a
 * tap forwards the bound position to the activity's openPicture.
 */
package com.priraro.mangoplus.singlechat;

import android.view.View;

class ItemMenuClickListener implements View.OnClickListener {
    final int position;
    final SingleChatAdapter adapter;

    ItemMenuClickListener(SingleChatAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        adapter.activity
                .openPicture(position);
    }
}
