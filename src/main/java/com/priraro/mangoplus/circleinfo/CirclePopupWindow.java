/*
 * A popup window that spins the fragment's title image while it is open. Opening it rotates the
 * image from 0 to 180 degrees, and closing it rotates the image from 180 to 360, so the image ends
 * at its starting angle.
 */
package com.priraro.mangoplus.circleinfo;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.PopupWindow;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.ui.RotateAnimations;

class CirclePopupWindow extends PopupWindow {

    final CircleFragment circleFragment;

    CirclePopupWindow(CircleFragment circleFragment, Context context) {
	super(context);
	this.circleFragment = circleFragment;
    }

    @Override
    public void dismiss() {
	// The super call runs before the animation, so the window closes as it normally would.
	super.dismiss();
	RotateAnimation animation = RotateAnimations.createRotateAnimation(
		180.0F, 360.0F, 300);
	circleFragment.titleImage.startAnimation(animation);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
	super.showAtLocation(parent, gravity, x, y);
	RotateAnimation animation = RotateAnimations.createRotateAnimation(0.0F,
		180.0F, 300);
	circleFragment.titleImage.startAnimation(animation);
	AnimationUtils.loadAnimation(circleFragment.getSafeContext(),
		R.anim.fade_in);
    }
}
