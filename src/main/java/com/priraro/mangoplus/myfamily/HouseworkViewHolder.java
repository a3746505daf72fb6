/*
 * Holds the child views of one housework row so HouseworkAdapter can rebind a recycled row without
 * looking them up again.
 */
package com.priraro.mangoplus.myfamily;

import android.widget.LinearLayout;
import android.widget.TextView;

class HouseworkViewHolder {
    TextView titleView;
    LinearLayout noteLayout;
    TextView contentView;
    TextView timeView;
    TextView dayView;
    TextView targetView;
    final HouseworkActivity activity;

    HouseworkViewHolder(HouseworkActivity activity) {
        this.activity = activity;
    }
}
