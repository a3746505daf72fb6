/*
 * Listener for blank filler cells; setting it replaces any member or add listener left on a
 * recycled cell.
 */
package com.priraro.mangoplus.circleinfo;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {

    final MemberGridAdapter adapter;

    NoOpClickListener(MemberGridAdapter adapter) {
	this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {

    }

}
