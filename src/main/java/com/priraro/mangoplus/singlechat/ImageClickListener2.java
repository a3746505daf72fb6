/*
 * Click handler for the wide photo of a sender-side image row on the init path; it keeps the row
 * position given at construction and passes it to the activity's openPicture.
 */
package com.priraro.mangoplus.singlechat;

import android.view.View;

class ImageClickListener2 implements View.OnClickListener {

    final int position;
    final SingleChatAdapter adapter;

    ImageClickListener2(SingleChatAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {


        adapter.activity
                .openPicture(
                        this.position
                );
    }
}
