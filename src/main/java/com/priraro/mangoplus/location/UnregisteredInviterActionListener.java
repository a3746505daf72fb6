package com.priraro.mangoplus.location;

import android.text.TextUtils;

import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dao.InviterUserDao;
import com.priraro.mangoplus.db.dbmodel.InviterUserVo;
import com.priraro.mangoplus.ui.ItemActionListener;

import java.util.Iterator;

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
        // The list may have been reloaded with new objects since the dialog opened, so the inviter
        // shown in the dialog is removed by its circle and phone, as in the database delete.
        InviterUserVo vo = this.inviterUser;
        InstanceFactory.createInstance(InviterUserDao.class).deleteByCircleTelAndType(vo.getCircle_id(), vo.getTel(), "unregisted");
        for (Iterator iter = this.mapFragment.unregisteredInviters.iterator(); iter.hasNext(); ) {
            InviterUserVo item = (InviterUserVo) iter.next();
            if (TextUtils.equals(item.getCircle_id(), vo.getCircle_id()) && TextUtils.equals(item.getTel(), vo.getTel())) {
                iter.remove();
            }
        }
        this.mapFragment.memberAdapter.notifyDataSetChanged();
        this.mapFragment.dialog.dismiss();
    }
}
