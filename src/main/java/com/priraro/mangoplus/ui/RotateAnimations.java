/*
 * Builds rotate animations that pivot on the view's centre and hold their final angle after they
 * end.
 */
package com.priraro.mangoplus.ui;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

public class RotateAnimations {

    public static RotateAnimation createRotateAnimation(float from, float to, int duration) {
        // Example: from 0 to 180 over 300 ms turns the view half a turn about its midpoint and
        // leaves it upside down.
        RotateAnimation animation = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        return animation;
    }

}
