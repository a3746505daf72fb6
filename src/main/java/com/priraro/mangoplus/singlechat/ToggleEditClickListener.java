/*
 * Flips the shared static activeMode between 0 and 1 when the remove cell is tapped, then redraws
 * so delete icons show or hide.
 */
package com.priraro.mangoplus.singlechat;

import android.view.View;

class ToggleEditClickListener implements View.OnClickListener {
    final CircleMemberAdapter adapter;

    ToggleEditClickListener(CircleMemberAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        SingleChatCircleInfoActivity.activeMode = SingleChatCircleInfoActivity.activeMode == 0 ? 1 : 0;
        adapter.notifyDataSetChanged();
    }
}
