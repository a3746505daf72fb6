/*
 * Dismisses the one-step scope way point guide: a tap removes the overlay from its parent and
 * stores the flag that makes UserGuide.showScopeWayPointGuide return early afterwards.
 */
package com.priraro.mangoplus.utils;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

final class ScopeGuideClickListener implements View.OnClickListener {
    final FrameLayout parentLayout;
    final RelativeLayout guideView;
    final Activity activity;

    ScopeGuideClickListener(FrameLayout parentLayout, RelativeLayout guideView, Activity activity) {
        this.parentLayout = parentLayout;
        this.guideView = guideView;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        parentLayout.removeView(guideView);
        PreferenceHelper.getInstance().put(activity, true, "is_first_scope_way_point_user_guide_handled");
    }
}
