/*
 * Handles a successful invitation request to an already-registered user. It confirms the request
 * with a toast, stores the invitee under the "registed" type with its user id, then removes any
 * "unregisted" entry for the same circle and phone, so the person ends up listed under one type
 * only.
 */
package com.priraro.mangoplus.location;

import android.widget.Toast;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dao.InviterUserDao;
import com.priraro.mangoplus.db.dbmodel.InviterUserVo;
import com.priraro.mangoplus.db.helper.DbService;

import org.bugaxx.volley.Response;

class InviteSendSuccessListener implements Response.Listener {
    final MapFragment mapFragment;
    final String circleId;
    final InviterUserVo inviter;

    InviteSendSuccessListener(MapFragment mapFragment, String str, InviterUserVo inviterUserVo) {
        this.mapFragment = mapFragment;
        this.circleId = str;
        this.inviter = inviterUserVo;
    }

    /**
     * Shows a short toast while the fragment is attached, then saves the invitee as "registed" with its user id.
     */
    public void handleSendResponse(String str) {
        // Only the toast depends on the fragment being attached; the database writes below run
        // even after the fragment is detached.
        if (this.mapFragment.isAdded()) {
            Toast.makeText(this.mapFragment.getHostContext(), this.mapFragment.getString(R.string.map_fragment_inviter_msg_success_send), Toast.LENGTH_SHORT).show();
        }
        InviterUserVo inviterUserVo = new InviterUserVo();
        inviterUserVo.setCircle_id(this.circleId);
        inviterUserVo.setTel(this.inviter.getTel());
        inviterUserVo.setUser_name(this.inviter.getUser_name());
        inviterUserVo.setUser_id(this.inviter.getUser_id());
        inviterUserVo.setUser_type("registed");
        DbService.saveInviter(inviterUserVo);
        // The delete runs after the save and matches only "unregisted" rows, so the "registed" row
        // just written survives.
        InstanceFactory.createInstance(InviterUserDao.class).deleteByCircleTelAndType(this.circleId, this.inviter.getTel(), "unregisted");
    }

    @Override
    public void onResponse(Object obj) {
        // Volley hands the response as Object; the cast assumes a string request and throws
        // ClassCastException for any other type.
        handleSendResponse((String) obj);
    }
}
