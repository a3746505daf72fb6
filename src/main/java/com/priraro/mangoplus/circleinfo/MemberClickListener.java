/*
 * Handles a tap on a member's avatar in the grid. In delete mode it asks to remove that member
 * unless the member is the creator. Otherwise it opens the member's space.
 */
package com.priraro.mangoplus.circleinfo;

import android.util.Log;
import android.view.View;

class MemberClickListener implements View.OnClickListener {

    final MemberGridAdapter adapter;
    /**
     * True when the tapped member's role is "CREATOR", not the viewing user; this keeps the
     * creator from being offered for deletion.
     */
    final boolean isCreator;
    final int index;
    final int offset;

    MemberClickListener(MemberGridAdapter adapter, boolean isCreator, int index, int offset) {
	this.adapter = adapter;
	this.isCreator = isCreator;
	this.index = index;
	this.offset = offset;
    }

    @Override
    public void onClick(View v) {
	Log.i("lixi", "CircleInfoActivity.java onClick3 -----------");
	// The member's position in activity.members is index + offset, the row start plus the column.
	if (CircleInfoActivity.initCount == 1 && !isCreator) {
	    adapter.activity.alertDeleteMember(adapter.activity.members
		    .get(index + offset).getCircleMemberVO().getMember_id(),
		    adapter.activity.members.get(index + offset).getCircleMemberVO()
		    .getMember_type());
	} else {
	    adapter.activity.startFriendSpaceActivityNoPassword(index, offset);
	}
    }

}
