/*
 * Opens ErActivity with the circle's id and name as extras circle_id and circle_name when the QR
 * layout is tapped; no result is awaited.
 */
package com.priraro.mangoplus.singlechat;

import android.content.Intent;
import android.view.View;

import com.priraro.mangoplus.ErActivity;

class QrCodeClickListener implements View.OnClickListener {
    final CircleMemberAdapter adapter;

    QrCodeClickListener(CircleMemberAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.activity, ErActivity.class);
        intent.putExtra("circle_id", adapter.activity.circleInfo.getCircle_id());
        intent.putExtra("circle_name", adapter.activity.circleInfo.getCircle_name());
        adapter.activity.startActivity(intent);
    }
}
