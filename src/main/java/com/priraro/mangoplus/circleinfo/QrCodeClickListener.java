package com.priraro.mangoplus.circleinfo;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.priraro.mangoplus.ErActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * Handles a tap on the QR-code entry: it logs the analytics event "circle2DBarcodeButton" and
 * opens ErActivity with the circle's id and name.
 */
class QrCodeClickListener implements View.OnClickListener {

	final MemberGridAdapter adapter;

	QrCodeClickListener(MemberGridAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(adapter.activity, "circle2DBarcodeButton");
        Log.i("lixi", "CircleInfoActivity.java onClick1 -----------");
        Intent intent = new Intent(adapter.activity, ErActivity.class);
        // Reads activity.circle directly, so it needs the circle to be loaded before the tap.
        intent.putExtra("circle_id", adapter.activity.circle.getCircle_id());
        intent.putExtra("circle_name", adapter.activity.circle.getCircle_name());
        adapter.activity.startActivity(intent);
	}

}
