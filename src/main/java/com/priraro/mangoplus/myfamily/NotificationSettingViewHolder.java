/*
 * Holds one notification-setting row's picture, name text and arrive and leave toggles, reused
 * from the view tag; the checked-change listeners update the toggles through it.
 */
package com.priraro.mangoplus.myfamily;

import android.widget.TextView;
import android.widget.ToggleButton;

import com.priraro.mangoplus.ui.RoundedImageView;

public class NotificationSettingViewHolder {
    final NotificationSettingAdapter adapter;
    RoundedImageView icon;
    TextView nameText;
    ToggleButton arriveToggle;
    ToggleButton leaveToggle;

    public NotificationSettingViewHolder(NotificationSettingAdapter adapter) {
        this.adapter = adapter;
    }
}
