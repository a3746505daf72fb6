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
	ScanNumberInviteListener(ScanningInfoNumberActivity paramScanningInfoNumberActivity,
			CircleProgressDialog paramCircleProgressDialog) {
		this.activity = paramScanningInfoNumberActivity;
		this.loadingDialog = paramCircleProgressDialog;
	}

	public void onInviteSuccess(String paramString) {
		// The dialog is dismissed as soon as the response arrives, before any local writes.
		LogUtils.info("dev", "jsonStr = " + paramString);
		this.loadingDialog.dismiss();
		// Records the invitee as a "registed" inviter for this circle. Any "unregisted" entry with
		// the same circle and phone number is then deleted, leaving one entry for that number.
		if (this.activity.profile != null) {
			InviterUserVo localInviterUserVo = new InviterUserVo();
			localInviterUserVo.setCircle_id(this.activity.circleId);
			localInviterUserVo.setTel(this.activity.profile.tel);
			localInviterUserVo.setUser_id(this.activity.userId);
			localInviterUserVo.setUser_name(this.activity.profile.nick_name);
			localInviterUserVo.setUser_type("registed");
			DbService.saveInviter(localInviterUserVo);
			InstanceFactory.createInstance(InviterUserDao.class)
					.deleteByCircleTelAndType(this.activity.circleId,
							this.activity.profile.tel, "unregisted");
		}
		ToastUtils.showToast(this.activity, "邀请信息已发送",
				"s");
	}

	public void onResponse(Object paramObject) {
		onInviteSuccess((String) paramObject);
	}
}
