/*
 * Opens the circle-name edit screen. It passes the circle's name, id and description when the
 * circle is loaded, the user's id when known, and the member type "USER".
 */
package com.priraro.mangoplus.circleinfo;

import android.content.Intent;
import android.view.View;

class NameModifyClickListener implements View.OnClickListener {

    final MemberGridAdapter adapter;

    NameModifyClickListener(MemberGridAdapter adapter) {
	this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
	Intent intent = new Intent(adapter.activity, CircleInfoNameModifyActivity.class);
	if (adapter.activity.circle != null) {
	    intent.putExtra("circle_name", adapter.activity.circle.getCircle_name());
	    intent.putExtra("circle_id", adapter.activity.circle.getCircle_id());
	    intent.putExtra("description", adapter.activity.circle.getDescription());
	}
	if (adapter.activity.user != null) {
	    intent.putExtra("member_id", adapter.activity.user.getUser_id());
	}
	intent.putExtra("member_type", "USER");
	// Request code 4 lets the activity's result handler tell this screen's result apart.
	adapter.activity.startActivityForResult(intent, 4);
    }

}
