/*
 * On a successful share-setting request, takes the response as the new last time and writes it
 * with the new share flag to the member table. It mirrors both into the fragment's currentMember,
 * refreshes the share button, then shows a hint toast matching the flag. currentMember must be set
 * before a response arrives, since every field read goes through it.
 */
package com.priraro.mangoplus.location;

import android.view.Gravity;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.db.dao.CircleMemberDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.ToastUtils;

import org.bugaxx.volley.Response;

class ShareLocationResponseListener implements Response.Listener {

    final MapFragment mapFragment;
    final String circleId;
    final String sharePos;

    ShareLocationResponseListener(final MapFragment mapFragment, final String circleId, final String sharePos) {
        this.mapFragment = mapFragment;
        this.circleId = circleId;
        this.sharePos = sharePos;
    }

    public void handleShareResponse(final String lastTime) {
        String currentCircleId = AppUtils.getInstance().getCurrentCircleId(mapFragment.getContext());
        String userId = circleId;
        double centerLongitude = mapFragment.currentMember.getCircleMemberVO().getLast_longitude();
        double centerLatitude = mapFragment.currentMember.getCircleMemberVO().getLast_latitude();
        String centerPositions = mapFragment.currentMember.getCircleMemberVO().getLast_pos();
        CircleMemberDao circleMemberDao = InstanceFactory.createInstance(CircleMemberDao.class);
        // The member's in-memory coordinates and position text are written back as they are, so
        // only the time and share flag take new values.
        circleMemberDao.updateLocationAndShare(currentCircleId, userId, centerLongitude, centerLatitude, centerPositions, lastTime, sharePos, "NO");

        mapFragment.currentMember.getCircleMemberVO().setShare_pos(sharePos);
        mapFragment.currentMember.getCircleMemberVO().setLast_time(lastTime);
        mapFragment.refreshShareButton();
        // getString needs an attached fragment, so the toast is skipped after detach while the
        // data and button are still updated.
        if (mapFragment.isAdded()) {
            // "NO" shows the not-sharing hint; any other value shows the sharing hint.
            if ("NO".equals(sharePos)) {
                ToastUtils.showToastWithGravity(mapFragment.getContext(), mapFragment.getString(R.string.mapfragment_not_share_hint), "s", Gravity.CENTER);
            } else {
                ToastUtils.showToastWithGravity(mapFragment.getContext(), mapFragment.getString(R.string.mapfragment_share_hint), "s", Gravity.CENTER);
            }
        }
    }

    @Override
    public void onResponse(final Object data) {
        // A non-String payload throws ClassCastException here; null passes through to
        // handleShareResponse.
        String lastTime = (String)data;
        handleShareResponse(lastTime);
    }

}
