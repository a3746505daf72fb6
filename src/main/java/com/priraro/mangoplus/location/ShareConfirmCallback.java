/*
 * On confirmation, stores true under "is_first_click_share", makes the fragment's share loading
 * layout visible and calls sendShareUpdate, so the loading view is showing before the request
 * starts.
 */
package com.priraro.mangoplus.location;

import android.view.View;

import com.priraro.mangoplus.ui.ConfirmCallback;
import com.priraro.mangoplus.utils.PreferenceHelper;

class ShareConfirmCallback implements ConfirmCallback {

    final MapFragment mapFragment;

    ShareConfirmCallback(final MapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public void onConfirm() {
        PreferenceHelper.getInstance().put(mapFragment.getContext(), true, "is_first_click_share");
        mapFragment.shareLoadingLayout.setVisibility(View.VISIBLE);
        mapFragment.sendShareUpdate();
    }

}
