/*
 * Keeps a notification-setting row's arrive toggle and its data item in step. Each check change is
 * written into the item at the bound position as "YES" or "NO", the strings
 * NotificationSettingAdapter reads back when it binds the row. Setting the holder's toggle to its
 * current state fires no further change, so there is no loop.
 */
package com.priraro.mangoplus.myfamily;

import android.widget.CompoundButton;

import com.priraro.mangoplus.beans.circle.CircleMemberRemind;

class ArriveCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final NotificationSettingAdapter adapter;
    final NotificationSettingViewHolder holder;
    final int position;

    ArriveCheckedListener(NotificationSettingAdapter adapter, NotificationSettingViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        holder.arriveToggle.setChecked(isChecked);
        ((CircleMemberRemind) adapter.items.get(position)).setRemind_when_inside(isChecked ? "YES" : "NO");
    }
}
