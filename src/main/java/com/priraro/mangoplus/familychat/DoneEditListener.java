/*
 * Handles the add-member cell: it opens member adding on the activity and, if edit mode was on,
 * turns it off and refreshes the grid.
 */
package com.priraro.mangoplus.familychat;

import android.view.View;

class DoneEditListener implements View.OnClickListener {

	final ChatCircleMemberAdapter2 adapter;

	DoneEditListener(ChatCircleMemberAdapter2 adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.activity.openAddMembers();
		// Leaving edit mode hides the delete badges, which is why the adapter must redraw.
		if (ChatCircleInfoActivity.activeInfoCount == 1) {
			ChatCircleInfoActivity.activeInfoCount = 0;
			adapter.notifyDataSetChanged();
		}
	}

}
