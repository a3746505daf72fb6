/*
 * Maps the select-all checkbox to a mode: checked sets chooseMode "1" and unchecked sets "2". It
 * then runs toggleAllSelection and, if the adapter exists, redraws the list so every visible row
 * rebinds in the new mode.
 */
package com.priraro.mangoplus.familychat;

import android.widget.CompoundButton;

class SelectAllListener implements CompoundButton.OnCheckedChangeListener {
	final ChatCircleAddMembersActivity activity;
	
	SelectAllListener(final ChatCircleAddMembersActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			activity.chooseMode = "1";
		} else {
			activity.chooseMode = "2";
		}
		activity.toggleAllSelection();
		if( activity.memberAdapter != null ){
			activity.memberAdapter.notifyDataSetChanged();
		}
	}
}
