/*
 * Shows coach-mark overlays over a fragment's view until the user has dismissed them once. Each
 * overlay is a full-screen RelativeLayout with a translucent black background and one positioned
 * image. It is added after the fragment's view in its FrameLayout parent, so it draws on top. The
 * position-share guide adds three overlays at once with only the first visible;
 * FirstGuideStepListener, SecondGuideStepListener and PosShareGuideDoneListener advance them tap
 * by tap, and the last sets the flag checked at the start. The scope way point guide is a single
 * overlay closed by ScopeGuideClickListener.
 */
package com.priraro.mangoplus.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.priraro.mangoplus.R;

public class UserGuide {

    private volatile static UserGuide instance = null;


    public static void showPosShareGuide(Activity activity, int fragmentId) {
        // The flag is stored only by PosShareGuideDoneListener, so the guide reappears on each
        // call until its third step is tapped.
        boolean isFirst = PreferenceHelper.getInstance().getBoolean2(activity, "is_first_pos_share_user_guide_handled");
        if (isFirst) {
            return;
        }
        // fragmentId must resolve to a view in this window.
        View view = activity.getWindow().getDecorView().findViewById(fragmentId);
        ViewParent vp = view.getParent();
        // If the parent is not a FrameLayout, nothing is shown and no flag is written, so the
        // check repeats on the next call.
        if (vp instanceof FrameLayout) {
            final FrameLayout parentLayout = (FrameLayout) vp;
            /** 第二步 **/
            final RelativeLayout guideStepTwoView = new RelativeLayout(activity);
            // Hidden until FirstGuideStepListener reveals it; INVISIBLE views neither draw nor
            // take touches, so at first only step one responds.
            guideStepTwoView.setVisibility(View.INVISIBLE);
            addPosShareGuideImage(activity,guideStepTwoView);

            /** 第一步 **/
            final RelativeLayout guideStepOneView = new RelativeLayout(activity);
            addFastAddGuideImage(activity,guideStepOneView);

            /** 第三步 **/
            final RelativeLayout guideStepThreeView = new RelativeLayout(activity);
            guideStepThreeView.setVisibility(View.INVISIBLE);
            addCheckInGuideImage(activity, guideStepThreeView);

            guideStepOneView.setOnClickListener(new FirstGuideStepListener(activity, parentLayout, guideStepOneView, guideStepTwoView,guideStepThreeView));
            // This add order puts all three overlays above the fragment's view; step three is
            // added last but stays hidden until its turn.
            parentLayout.addView(guideStepOneView);
            parentLayout.addView(guideStepTwoView);
            parentLayout.addView(guideStepThreeView);
        }
    }

    private static void addPosShareGuideImage(Activity activity,RelativeLayout layout) {
        ImageView image = new ImageView(activity);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The image sits at the bottom left, lifted by 50dp, e.g. 100px at density 2.
        p.setMargins(0,0,0, AppUtils.getInstance().dpToPx(activity,50f));
        image.setLayoutParams(p);

        /** 设置显示的图片 **/
        image.setImageResource(R.drawable.map_framgment_share_pos_user_guide);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // ARGB: alpha 0xd8 (216 of 255, about 85%) over black dims the screen behind the image.
        layout.setBackgroundColor(0xd8000000);
        layout.addView(image);
    }

    public static void showScopeWayPointGuide(Activity activity, int fragmentId) {
        boolean isFirst = PreferenceHelper.getInstance().getBoolean2(activity, "is_first_scope_way_point_user_guide_handled");
        if (isFirst) {
            return;
        }
        // The same lookup rules as showPosShareGuide apply: a non-FrameLayout parent shows nothing
        // and leaves the flag unset.
        View view = activity.getWindow().getDecorView().findViewById(fragmentId);
        ViewParent vp = view.getParent();
        if (vp instanceof FrameLayout) {
            final FrameLayout parentLayout = (FrameLayout) vp;
            /** 第一步 **/
            final RelativeLayout guideStepOneView = new RelativeLayout(activity);
            addScopeWayPointGuideImage(activity,guideStepOneView);
            guideStepOneView.setOnClickListener(new ScopeGuideClickListener(parentLayout,guideStepOneView,activity));
            parentLayout.addView(guideStepOneView);

        }
    }


    private static void addScopeWayPointGuideImage(Activity activity,RelativeLayout layout) {
        ImageView image = new ImageView(activity);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        p.setMargins(AppUtils.getInstance().dpToPx(activity,23f),AppUtils.getInstance().dpToPx(activity,23f),0, 0);
        image.setLayoutParams(p);

        /** 设置显示的图片 **/
        image.setImageResource(R.drawable.map_fragment_scope_way_point_user_guide);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        layout.setBackgroundColor(0xd8000000);
        layout.addView(image);
    }

    private static void addFastAddGuideImage(Activity activity,RelativeLayout layout) {

        ImageView image = new ImageView(activity);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Margins of 50dp left and 41dp bottom, converted to pixels for the current density.
        p.setMargins(AppUtils.getInstance().dpToPx(activity,50f),0,0, AppUtils.getInstance().dpToPx(activity,41f));
        image.setLayoutParams(p);

        /** 设置显示的图片 **/
        image.setImageResource(R.drawable.map_fragment_fast_add_user_guide);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        layout.setBackgroundColor(0xd8000000);
        layout.addView(image);
    }

    private static void addCheckInGuideImage(Activity activity,RelativeLayout layout) {
        ImageView image = new ImageView(activity);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Margins of 30dp left and 8dp top from the top-left corner.
        p.setMargins(AppUtils.getInstance().dpToPx(activity,30F),AppUtils.getInstance().dpToPx(activity,8F),0, 0);
        image.setLayoutParams(p);

        /** 设置显示的图片 **/
        image.setImageResource(R.drawable.map_fragment_check_in_user_guide);

        layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        layout.setBackgroundColor(0xd8000000);
        layout.addView(image);
    }


}
