/*
 * Records a member checkbox toggle only while chooseMode is neither "1" nor "2", so checks set
 * during select-all binding are skipped. A check marks the position "choosed" and appends the
 * tag's id to allItems and selectedIds. An uncheck marks it "notchoose" and removes the matching
 * entries.
 */
package com.priraro.mangoplus.familychat;

import android.widget.CompoundButton;

import org.bugaxx.util.KeyValueGetter.DbMap;

class MemberCheckListener  implements CompoundButton.OnCheckedChangeListener {
	final ChatCircleMemberAdapter adapter;
	final int position;
	
	MemberCheckListener(final ChatCircleMemberAdapter adapter, int position) {
		super();
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (!adapter.activity.chooseMode.equals("1") && !adapter.activity.chooseMode.equals("2")) {
			if (isChecked) {
				adapter.isChooseds[position] = "choosed";
				String userName = (String) buttonView.getTag();
				DbMap member = new DbMap("member_id", userName);
				adapter.activity.allItems.add(member);
				
				adapter.activity.selectedIds.add(userName);
			} else {
				adapter.isChooseds[position] = "notchoose";
				String userName = (String) buttonView.getTag();
				if (adapter.activity.allItems.size() != 0) {
					for (int j = 0; j < adapter.activity.allItems.size(); j++) {
						if (adapter.activity.allItems.get(j)
								.get("member_id").equals(userName)) {
							adapter.activity.allItems.remove(j);
							// Removes the same index from selectedIds, which relies on both lists
							// being appended together so that index j names one member in each.
							adapter.activity.selectedIds.remove(j);
						}
					}
				}
			}
		}
	}
}
