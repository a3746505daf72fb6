/*
 * On the add cell: starts adding members and, if delete mode was on, switches it off and redraws
 * the grid.
 */
package com.priraro.mangoplus.singlechat;

import android.view.View;

class DoneEditClickListener implements View.OnClickListener {
    final CircleMemberAdapter adapter;

    DoneEditClickListener(CircleMemberAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.startAddMembers();
        if (SingleChatCircleInfoActivity.activeMode == 1) {
            SingleChatCircleInfoActivity.activeMode = 0;
            adapter.notifyDataSetChanged();
        }
    }
}
