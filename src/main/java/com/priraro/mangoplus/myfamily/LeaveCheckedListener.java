/*
 * Keeps a notification-setting row's leave toggle and its data item in step. Each check change is
 * written into the item at the bound position as "YES" or "NO", the strings
 * NotificationSettingAdapter reads back when it binds the row. Setting the holder's toggle to its
 * current state fires no further change, so there is no loop.
 */
package com.priraro.mangoplus.myfamily;

import android.widget.CompoundButton;

import com.priraro.mangoplus.beans.circle.CircleMemberRemind;

class LeaveCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final NotificationSettingAdapter adapter;
    final NotificationSettingViewHolder holder;
    final int position;

    LeaveCheckedListener(NotificationSettingAdapter adapter, NotificationSettingViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        holder.leaveToggle.setChecked(isChecked);
        ((CircleMemberRemind) adapter.items.get(position)).setRemind_when_outside(isChecked ? "YES" : "NO");
    }
}
