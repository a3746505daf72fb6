/*
 * On a failed invite request it does the same work as InviteSuccessListener does on success. It
 * closes the progress dialog, stores the invitee locally as "unregisted" and starts the SMS invite
 * through MapFragment.sendSms. The invite therefore still goes out by SMS when the server call
 * fails.
 */
package com.priraro.mangoplus.location;

import android.net.Uri;

import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.db.dbmodel.InviterUserVo;
import com.priraro.mangoplus.db.helper.DbService;
import com.priraro.mangoplus.mainframe.MainFramesActivity;

import org.bugaxx.volley.Response;
import org.bugaxx.volley.VolleyError;

class InviteErrorListener implements Response.ErrorListener {
    final MapFragment mapFragment;
    final CircleProgressDialog dialog;
    final String circleId;
    final InviterUserVo inviter;
    final Uri imageUri;

    InviteErrorListener(MapFragment mapFragment, CircleProgressDialog dialog, String circleId, InviterUserVo inviter, Uri imageUri) {
        this.mapFragment = mapFragment;
        this.dialog = dialog;
        this.circleId = circleId;
        this.inviter = inviter;
        this.imageUri = imageUri;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError, int i) {
        // Nothing happens once the host activity is gone or finishing, which keeps the dialog and
        // SMS steps off a dying activity.
        if (((MainFramesActivity) this.mapFragment.getHostContext()) != null && !((MainFramesActivity) this.mapFragment.getHostContext()).isFinishing()) {
            this.dialog.dismiss();
            // A fresh record is built, so the captured inviter is never modified; only circle id,
            // phone and name are copied, and the user id stays unset.
            InviterUserVo inviterUserVo = new InviterUserVo();
            inviterUserVo.setCircle_id(this.circleId);
            inviterUserVo.setTel(this.inviter.getTel());
            inviterUserVo.setUser_name(this.inviter.getUser_name());
            // The type string must match exactly what the inviter DAO queries use, such as the
            // "unregisted" delete in InviteSendSuccessListener.
            inviterUserVo.setUser_type("unregisted");
            DbService.saveInviter(inviterUserVo);
            this.mapFragment.sendSms(this.imageUri);
        }
    }
}
