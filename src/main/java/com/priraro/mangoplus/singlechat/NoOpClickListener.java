/*
 * Empty listener that bindCell puts on blank cells, replacing any listener from a recycled view.
 */
package com.priraro.mangoplus.singlechat;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final CircleMemberAdapter adapter;

    NoOpClickListener(CircleMemberAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
    }
}
