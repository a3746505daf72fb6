/*
 * Handles the remove cell by flipping the shared static edit flag between 0 and 1 and redrawing,
 * which shows or hides every member's delete badge.
 */
package com.priraro.mangoplus.familychat;

import android.view.View;

class ToggleEditListener implements View.OnClickListener {

	final ChatCircleMemberAdapter2 adapter;

	ToggleEditListener(ChatCircleMemberAdapter2 adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// Any value other than 0 becomes 0.
		ChatCircleInfoActivity.activeInfoCount = ChatCircleInfoActivity.activeInfoCount == 0 ? 1 : 0;
		adapter.notifyDataSetChanged();
	}

}
