package com.priraro.mangoplus.location;

import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dao.InviterUserDao;
import com.priraro.mangoplus.db.dbmodel.InviterUserVo;
import com.priraro.mangoplus.ui.ItemActionListener;
import com.priraro.mangoplus.utils.AppUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * Dialog actions for one registered inviter; onShare removes that inviter.
 */
class RegisteredInviterActionListener implements ItemActionListener {
    final InviterUserVo inviterUser;
    final MapFragment mapFragment;

    RegisteredInviterActionListener(MapFragment mapFragment, InviterUserVo inviterUser) {
        this.mapFragment = mapFragment;
        this.inviterUser = inviterUser;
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
        this.mapFragment.removeInviter(this.mapFragment.registeredInviters, vo);
    }
}
