/*
 * Last step of the position-share guide: removes the third overlay through the owner's fields and
 * stores the flag that stops UserGuide.showPosShareGuide from showing it again.
 */
package com.priraro.mangoplus.utils;

import android.view.View;

class PosShareGuideDoneListener implements View.OnClickListener {
    final SecondGuideStepListener owner;

    PosShareGuideDoneListener(SecondGuideStepListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.parentLayout.removeView(owner.thirdGuideView);
        PreferenceHelper.getInstance().put(owner.activity,true, "is_first_pos_share_user_guide_handled");
    }


}
