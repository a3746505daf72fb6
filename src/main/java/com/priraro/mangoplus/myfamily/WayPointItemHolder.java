package com.priraro.mangoplus.myfamily;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds the views of one of the three waypoint slots and the slot's current state (6 add, 7 show,
 * 8 deletable).
 */
class WayPointItemHolder {
    final CoordinateCircleContainerActivity activity;
    ImageView iconView;
    TextView nameView;
    FrameLayout container;
    RelativeLayout topLayout;
    ImageView deleteView;
    int state;

    WayPointItemHolder(CoordinateCircleContainerActivity activity, ImageView iconView, TextView nameView,
                       FrameLayout container, RelativeLayout topLayout, ImageView deleteView, int state) {
        this.activity = activity;
        this.iconView = iconView;
        this.nameView = nameView;
        this.container = container;
        this.topLayout = topLayout;
        this.deleteView = deleteView;
        this.state = state;
    }
}
