/*
 * A long press on a sender-side text bubble logs the position and opens the activity's text menu
 * with the bubble's text and row position. It returns false, so the long press is not reported as
 * consumed to the view.
 */
package com.priraro.mangoplus.singlechat;

import android.view.View;

import com.priraro.mangoplus.utils.LogUtils;

class TextLongClickListener implements View.OnLongClickListener {
    final int position;
    final String text;
    final SingleChatAdapter adapter;

    TextLongClickListener(SingleChatAdapter adapter, int position, String text) {
        this.adapter = adapter;
        this.position = position;
        this.text = text;
    }

    @Override
    public boolean onLongClick(View v) {
        LogUtils.info("cc", "getView onLongClick Text ME position = "
                + this.position);
        this.adapter.activity.showTextMenu(text, this.position);
        return false;
    }
}
