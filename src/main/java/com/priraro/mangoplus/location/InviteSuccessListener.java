/*
 * Success handler for an invitation request to a phone number. It dismisses the progress dialog,
 * records the invitee locally as "unregisted" with circle id, phone and name, then asks the
 * fragment to send the SMS invite with the given image URI.
 */
package com.priraro.mangoplus.location;

import android.net.Uri;

import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.db.dbmodel.InviterUserVo;
import com.priraro.mangoplus.db.helper.DbService;
import com.priraro.mangoplus.mainframe.MainFramesActivity;

import org.bugaxx.volley.Response;

class InviteSuccessListener implements Response.Listener {
    final MapFragment mapFragment;
    final CircleProgressDialog dialog;
    final String circleId;
    final InviterUserVo inviter;
    final Uri imageUri;

    InviteSuccessListener(MapFragment mapFragment, CircleProgressDialog dialog, String circleId, InviterUserVo inviter, Uri imageUri) {
        this.mapFragment = mapFragment;
        this.dialog = dialog;
        this.circleId = circleId;
        this.inviter = inviter;
        this.imageUri = imageUri;
    }

    public void handleInviteResponse(String str) {
        // Guard on the host activity: if it is null or finishing, the response is dropped and none
        // of the steps below run.
        if (((MainFramesActivity) this.mapFragment.getHostContext()) != null && !((MainFramesActivity) this.mapFragment.getHostContext()).isFinishing()) {
            this.dialog.dismiss();
            InviterUserVo inviterUserVo = new InviterUserVo();
            inviterUserVo.setCircle_id(this.circleId);
            inviterUserVo.setTel(this.inviter.getTel());
            inviterUserVo.setUser_name(this.inviter.getUser_name());
            inviterUserVo.setUser_type("unregisted");
            // The save comes before sendSms, so the pending invitee is already stored when the SMS
            // flow starts.
            DbService.saveInviter(inviterUserVo);
            this.mapFragment.sendSms(this.imageUri);
        }
    }

    @Override
    public void onResponse(Object obj) {
        // The cast assumes the request was a string request; any other response type throws
        // ClassCastException.
        handleInviteResponse((String) obj);
    }
}
