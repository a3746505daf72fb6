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
        // The position was captured when the dialog opened, so it is bounds-checked against the
        // current list. Out of range does nothing and leaves the dialog open.
        if (this.position < this.mapFragment.registeredInviters.size() && this.position >= 0) {
            // The row is deleted by the circle id and phone of the list entry at the position, not
            // of the inviter passed in.
            InviterUserVo vo = (InviterUserVo) this.mapFragment.registeredInviters.get(this.position);
            ((InviterUserDao) InstanceFactory.createInstance(InviterUserDao.class)).deleteByCircleAndTel(vo.getCircle_id(), vo.getTel());
            // The database row goes first, then the list entry, then the adapter refresh, so the
            // view never shows a row the database still holds.
            this.mapFragment.registeredInviters.remove(this.position);
            this.mapFragment.memberAdapter.notifyDataSetChanged();
            this.mapFragment.dialog.dismiss();
        }
    }
}
