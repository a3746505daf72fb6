/*
 * A listener for blank grid cells that does nothing; installing it replaces whatever listener a
 * recycled avatar view still held.
 */
package com.priraro.mangoplus.familychat;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {

	final ChatCircleMemberAdapter2 adapter;

	EmptyClickListener(ChatCircleMemberAdapter2 adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// NOTHING TO DO
	}

}
