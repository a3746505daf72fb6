package com.priraro.mangoplus.circleinfo;

import android.content.DialogInterface;

/**
 * Dialog button handler that removes one member from the circle. It captures the member's id and
 * type when the dialog is built and ignores which button was pressed.
 */
class ConfirmClickListener implements DialogInterface.OnClickListener {

    final CircleInfoActivity activity;
    final String memberId;
    final String memberType;

    ConfirmClickListener(CircleInfoActivity activity, String memberId,
	    String memberType) {
	this.activity = activity;
	this.memberId = memberId;
	this.memberType = memberType;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
	activity.removeMember(memberId, memberType);
    }

}
