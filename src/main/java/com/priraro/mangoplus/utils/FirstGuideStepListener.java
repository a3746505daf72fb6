/*
 * Handles a tap on the first of three position-share guide overlays. It removes that overlay from
 * the shared parent, reveals the second one, and hands the same views on to a
 * SecondGuideStepListener so the next tap advances the sequence.
 */
package com.priraro.mangoplus.utils;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class FirstGuideStepListener implements View.OnClickListener {
    FrameLayout parentLayout;
    RelativeLayout firstGuideView;
    RelativeLayout secondGuideView;
    RelativeLayout thirdGuideView;
    Activity activity;

    public  FirstGuideStepListener(Activity activity,FrameLayout parentLayout, RelativeLayout firstGuideView, RelativeLayout secondGuideView,RelativeLayout thirdGuideView) {
        this.parentLayout = parentLayout;
        this.firstGuideView = firstGuideView;
        this.secondGuideView = secondGuideView;
        this.thirdGuideView = thirdGuideView;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        parentLayout.removeView(firstGuideView);
        secondGuideView.setVisibility(View.VISIBLE);
        // The listener is attached only when the step is shown.
        secondGuideView.setOnClickListener(new SecondGuideStepListener(activity, parentLayout, firstGuideView, secondGuideView,thirdGuideView));
    }

}
