/*
 * Decides what confirming the exit/dissolve dialog does. Only one case is blocked: the user has a
 * single circle, created it, and countAlive reports one member. That case shows a toast and
 * nothing else, and every other case calls fetchCircleMembers.
 */
package com.priraro.mangoplus.circleinfo;

import com.priraro.mangoplus.beans.circle.CircleMessage;
import com.priraro.mangoplus.db.dao.CircleMemberDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.mainframe.MainFramesActivity;
import com.priraro.mangoplus.ui.ConfirmCancelCallback;
import com.priraro.mangoplus.utils.LogUtils;
import com.priraro.mangoplus.utils.ToastUtils;

class ExitDialogCallback implements ConfirmCancelCallback {

    final ExitClickListener parentListener;

    ExitDialogCallback(ExitClickListener parentListener) {
	this.parentListener = parentListener;
    }

    @Override
    public void onConfirm(String value) {
	LogUtils.info("lixi", "CircleInfoActivity.java onClickConfirm deleteCircle() circle.size = " + MainFramesActivity.circleItems.size());
	// With more than one circle, or as a non-creator, the check is skipped and fetchCircleMembers
	// is called directly.
	if (MainFramesActivity.circleItems.size() == 1) {
	    CircleMessage vo = MainFramesActivity.circleItems.get(0);
	    int count = InstanceFactory.createInstance(CircleMemberDao.class).countAlive(vo.getCircleVO().getCircle_id());
	    if (vo.getCircleVO().getCreator()
		    .equals(parentListener.adapter.activity.user.getUser_id())) {
		// Example: sole circle, user is its creator, countAlive returns 1 → toast only; countAlive
		// returns 3 → fetchCircleMembers.
		if (count == 1) {
		    ToastUtils.showToast(parentListener.adapter.activity.getApplicationContext(), "不允许解散", "s");
		} else {
		    parentListener.adapter.activity.fetchCircleMembers();
		}
	    LogUtils.info("lixi", "CircleInfoActivity.java onClickConfirm count = " + count);
	    } else {
		parentListener.adapter.activity.fetchCircleMembers();
	    }
	} else {
	    parentListener.adapter.activity.fetchCircleMembers();
	}

    }

    /**
     * Cancelling takes no action here.
     */
    @Override
    public void onCancel() {

    }

}
