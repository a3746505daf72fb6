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
    final int position;

    UnregisteredInviterActionListener(MapFragment mapFragment, InviterUserVo inviterUser, int position) {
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
        this.mapFragment.inviteBySms(this.inviterUser);
    }

    @Override
    public void onShare() {
        // The position was captured when the dialog opened, so it is checked against the current
        // list. Out of range does nothing and leaves the dialog open.
        if (this.position < this.mapFragment.unregisteredInviters.size() && this.position >= 0) {
            InviterUserVo vo = (InviterUserVo) this.mapFragment.unregisteredInviters.get(this.position);
            ((InviterUserDao) InstanceFactory.createInstance(InviterUserDao.class)).deleteByCircleTelAndType(vo.getCircle_id(), vo.getTel(), "unregisted");
            this.mapFragment.unregisteredInviters.remove(this.position);
            this.mapFragment.memberAdapter.notifyDataSetChanged();
            this.mapFragment.dialog.dismiss();
        }
    }
}
