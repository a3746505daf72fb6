/*
 * Click handler for a received voice clip's bubble; a tap passes the bound row position to the
 * activity's ironMan method.
 */
package com.priraro.mangoplus.singlechat;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final int position;
    final SingleChatAdapter adapter;

    ItemClickListener(SingleChatAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        adapter.activity.ironMan(position);
    }
}
