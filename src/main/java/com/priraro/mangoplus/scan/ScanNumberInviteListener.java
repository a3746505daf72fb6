/*
 * Handles a successful invite from ScanningInfoNumberActivity. After logging the response and
 * dismissing the loading dialog, it saves the scanned user as a "registed" inviter for the circle,
 * if a profile has been loaded. It then deletes any "unregisted" inviter row with the same circle
 * and phone number. A toast confirms the invite in both cases.
 */
package com.priraro.mangoplus.scan;

import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dao.InviterUserDao;
import com.priraro.mangoplus.db.dbmodel.InviterUserVo;
import com.priraro.mangoplus.db.helper.DbService;
import com.priraro.mangoplus.utils.LogUtils;
import com.priraro.mangoplus.utils.ToastUtils;

import org.bugaxx.volley.Response.Listener;

class ScanNumberInviteListener implements Listener {
	final ScanningInfoNumberActivity activity;
	final CircleProgressDialog loadingDialog;
	ScanNumberInviteListener(ScanningInfoNumberActivity activity,
			CircleProgressDialog loadingDialog) {
		this.activity = activity;
		this.loadingDialog = loadingDialog;
	}

	public void onInviteSuccess(String response) {
		LogUtils.info("dev", "jsonStr = " + response);
		this.loadingDialog.dismiss();
		// profile is set by ScanNumberUserInfoListener. If that request failed or has not returned
		// yet, no inviter is stored, but the toast still shows.
		if (this.activity.profile != null) {
			InviterUserVo inviter = new InviterUserVo();
			inviter.setCircle_id(this.activity.circleId);
			inviter.setTel(this.activity.profile.tel);
			inviter.setUser_id(this.activity.userId);
			inviter.setUser_name(this.activity.profile.nick_name);
			inviter.setUser_type("registed");
			DbService.saveInviter(inviter);
			InstanceFactory.createInstance(InviterUserDao.class)
					.deleteByCircleTelAndType(this.activity.circleId,
							this.activity.profile.tel, "unregisted");
		}
		ToastUtils.showToast(this.activity, "邀请信息已发送",
				"s");
	}

	public void onResponse(Object response) {
		onInviteSuccess((String) response);
	}
}
