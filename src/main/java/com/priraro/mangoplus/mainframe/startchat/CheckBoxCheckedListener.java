/*
 * Mirrors a manual checkbox change into the adapter's checkedStates and the activity's
 * selectedIds. While chooseAllState is "1" or "2", the calls that getView makes to restore a bulk
 * choice are ignored, because toggleAllChoose has already set selectedIds.
 */
package com.priraro.mangoplus.mainframe.startchat;

import android.widget.CompoundButton;

import com.priraro.mangoplus.utils.LogUtils;

class CheckBoxCheckedListener implements CompoundButton.OnCheckedChangeListener{
	final MemberListAdapter adapter;
	final int position;
	CheckBoxCheckedListener(MemberListAdapter listAdapter,int position){
		super();
		this.adapter = listAdapter;
		this.position = position;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		LogUtils.info("lixi", "BuildTempCircle.java getView checkbox onCheckedChanged mIsChooseAllMembers = "
				+ adapter.activity.chooseAllState);
		if (adapter.activity.chooseAllState.equals("1")||adapter.activity.chooseAllState.equals("2"))
			return;
		// The stored state lets getView restore this row when its view is recycled.
		adapter.checkedStates[position] = isChecked;
		if (isChecked) {
			String accountID = (String) buttonView.getTag();
			adapter.activity.selectedIds.add(accountID);
		} else {	
			String accountIDToBeRemoved = (String) buttonView.getTag();
			// Every entry equal to the row's tag (its member id) is removed by index.
			if(adapter.activity.selectedIds.size()!=0)
			for(int i =0;i<adapter.activity.selectedIds.size();i++){
				if (((String)adapter.activity.selectedIds
						.get(i)).equals(accountIDToBeRemoved)){
					adapter.activity.selectedIds.remove(i);
				}
			}
		}
	}

}
