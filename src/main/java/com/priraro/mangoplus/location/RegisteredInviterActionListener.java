package com.priraro.mangoplus.location;

import android.text.TextUtils;

import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dao.InviterUserDao;
import com.priraro.mangoplus.db.dbmodel.InviterUserVo;
import com.priraro.mangoplus.ui.ItemActionListener;
import com.priraro.mangoplus.utils.AppUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Iterator;

/**
 * Dialog actions for one registered inviter; onShare removes that inviter.
 */
class RegisteredInviterActionListener implements ItemActionListener {
    final InviterUserVo inviterUser;
    final MapFragment mapFragment;
    final int position;

    RegisteredInviterActionListener(MapFragment mapFragment, InviterUserVo inviterUser, int position) {
        this.mapFragment = mapFragment;
        this.inviterUser = inviterUser;
        this.position = position;
    }

    @Override
    public void onPrimary() {
        this.mapFragment.dialog.dismiss();
    }

    @Override
    public void onEdit() {
        MobclickAgent.onEvent(this.mapFragment.getActivity(), "continueToInviteButton");
        String currentCircleId = AppUtils.getInstance().getCurrentCircleId(this.mapFragment.getHostContext());
        this.mapFragment.sendInvitation(currentCircleId, this.inviterUser, null);
    }

    @Override
    public void onShare() {
        // The list may have been reloaded with new objects since the dialog opened, so the inviter
        // shown in the dialog is deleted by its circle id and phone rather than by the captured position.
        InviterUserVo vo = this.inviterUser;
        InstanceFactory.createInstance(InviterUserDao.class).deleteByCircleAndTel(vo.getCircle_id(), vo.getTel());
        // The database row goes first, then the list entries, then the adapter refresh, so the
        // view never shows a row the database still holds.
        for (Iterator iter = this.mapFragment.registeredInviters.iterator(); iter.hasNext(); ) {
            InviterUserVo element = (InviterUserVo) iter.next();
            if (TextUtils.equals(element.getCircle_id(), vo.getCircle_id()) && TextUtils.equals(element.getTel(), vo.getTel())) {
                iter.remove();
            }
        }
        this.mapFragment.memberAdapter.notifyDataSetChanged();
        this.mapFragment.dialog.dismiss();
    }
}
