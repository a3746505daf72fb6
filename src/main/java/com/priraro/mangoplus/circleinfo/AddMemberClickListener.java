/*
 * Handles a tap on the add-member cell of the member grid: it opens the add-member screen for the
 * current circle and leaves delete mode.
 */
package com.priraro.mangoplus.circleinfo;

import android.view.View;

import com.priraro.mangoplus.mainframe.addmember.AddMemberActivity;

class AddMemberClickListener implements View.OnClickListener {

    final MemberGridAdapter adapter;

    AddMemberClickListener(MemberGridAdapter adapter) {
	this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
	adapter.activity.startActivityWithExtra(AddMemberActivity.class, "circle_id", adapter.activity.circleId);
	// If delete mode is on, it is switched off and the grid is redrawn, so the delete icons are
	// hidden when the user comes back.
	if (CircleInfoActivity.initCount == 1) {
	    CircleInfoActivity.initCount = 0;
	    adapter.notifyDataSetChanged();
	}
    }

}
