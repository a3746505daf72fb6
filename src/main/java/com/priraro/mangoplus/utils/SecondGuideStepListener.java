/*
 * Handles a tap on the second position-share overlay: removes it, reveals the third, and attaches
 * a PosShareGuideDoneListener. That listener reads parentLayout, thirdGuideView and activity
 * straight from this object, so those fields must stay package-visible and set.
 */
package com.priraro.mangoplus.utils;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class SecondGuideStepListener implements View.OnClickListener {
    FrameLayout parentLayout;
    RelativeLayout firstGuideView;
    RelativeLayout secondGuideView;
    RelativeLayout thirdGuideView;
    Activity activity;

    public SecondGuideStepListener(Activity activity, FrameLayout parentLayout, RelativeLayout firstGuideView, RelativeLayout secondGuideView,RelativeLayout thirdGuideView) {
        this.parentLayout = parentLayout;
        this.firstGuideView = firstGuideView;
        this.secondGuideView = secondGuideView;
        this.thirdGuideView = thirdGuideView;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        parentLayout.removeView(secondGuideView);
        thirdGuideView.setVisibility(View.VISIBLE);
        thirdGuideView.setOnClickListener(new PosShareGuideDoneListener(this));
    }
}
