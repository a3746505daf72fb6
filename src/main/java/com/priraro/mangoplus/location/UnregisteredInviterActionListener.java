package com.priraro.mangoplus.location;

import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dao.InviterUserDao;
import com.priraro.mangoplus.db.dbmodel.InviterUserVo;
import com.priraro.mangoplus.ui.ItemActionListener;

/**
 * Dialog actions for one unregistered inviter; onEdit re-sends by SMS and onShare removes the
 * inviter.
 */
class UnregisteredInviterActionListener implements ItemActionListener {
    final InviterUserVo inviterUser;
    final MapFragment mapFragment;

    UnregisteredInviterActionListener(MapFragment mapFragment, InviterUserVo inviterUser) {
        this.mapFragment = mapFragment;
        this.inviterUser = inviterUser;
    }

    @Override
    public void onPrimary() {
        this.mapFragment.dialog.dismiss();
    }

    @Override
    public void onEdit() {
        this.mapFragment.inviteBySms(this.inviterUser);
    }

    @Override
    public void onShare() {
        // The list may have been reloaded with new objects since the dialog opened, so the inviter
        // shown in the dialog is removed by its circle and phone, as in the database delete.
        InviterUserVo vo = this.inviterUser;
        InstanceFactory.createInstance(InviterUserDao.class).deleteByCircleTelAndType(vo.getCircle_id(), vo.getTel(), "unregisted");
        this.mapFragment.removeInviter(this.mapFragment.unregisteredInviters, vo);
    }
}
