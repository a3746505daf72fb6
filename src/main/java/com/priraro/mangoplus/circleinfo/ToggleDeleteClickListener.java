/*
 * Switches the member grid into or out of delete mode.
 */
package com.priraro.mangoplus.circleinfo;

import android.view.View;

class ToggleDeleteClickListener implements View.OnClickListener {

    final MemberGridAdapter adapter;

    ToggleDeleteClickListener(MemberGridAdapter adapter) {
	this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
	// Flips the static flag between 0 and 1; redrawing then shows or hides the delete icons.
	CircleInfoActivity.initCount = CircleInfoActivity.initCount == 0 ? 1 : 0;
	adapter.notifyDataSetChanged();
    }

}
