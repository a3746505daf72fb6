/*
 * Handles the success responses to ScanningInfoCircleActivity's two circle requests, and
 * isScanJoin chooses how the body is read. For a join, the body is a map whose circle, members and
 * contacts entries are each parsed again. The contacts are imported, the circle row is updated and
 * the members are saved. Then MainFramesActivity opens with the circle id and a scan-add marker,
 * and the scan screen finishes. For an info lookup, the body is one circle, whose name and member
 * count fill the screen's text views.
 */
package com.priraro.mangoplus.scan;

import android.content.Intent;
import android.os.Bundle;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.beans.http.contact.CircleContactResp;
import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.db.dao.CircleDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dbmodel.CircleMemberVo;
import com.priraro.mangoplus.db.dbmodel.CircleVo;
import com.priraro.mangoplus.db.helper.DbService;
import com.priraro.mangoplus.mainframe.MainFramesActivity;
import com.priraro.mangoplus.utils.ToastUtils;

import java.util.List;
import java.util.Map;

import org.bugaxx.util.JsonObjectUtil;
import org.bugaxx.volley.Response.Listener;

class ScanCircleInfoListener implements Listener {
	final boolean isScanJoin;
	final CircleProgressDialog loadingDialog;
	final ScanningInfoCircleActivity activity;

	ScanCircleInfoListener(ScanningInfoCircleActivity activity,
			boolean isScanJoin, CircleProgressDialog loadingDialog) {
		this.activity = activity;
		this.isScanJoin = isScanJoin;
		this.loadingDialog = loadingDialog;
	}

	public void onCircleInfoSuccess(String response) {
		if (this.isScanJoin) {
			// Each get(...) result has toString called on it, so a join response missing circle,
			// members or contacts throws NullPointerException.
			Map responseMap = (Map) JsonObjectUtil
					.parseJson(response, Map.class);
			CircleVo circle = (CircleVo) JsonObjectUtil.parseJson(
					responseMap.get("circle").toString(), CircleVo.class);
			List members = JsonObjectUtil.parseJsonArray(responseMap.get(
					"members").toString(), CircleMemberVo.class);
			List contacts = JsonObjectUtil.parseJsonArray(responseMap.get(
					"contacts").toString(), CircleContactResp.class);
			DbService.importUsers(contacts);
			InstanceFactory.createInstance(CircleDao.class)
					.update(circle);
			DbService.saveCircleMembers(members);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The bundle carries circle_id plus scan_add_circle_add_type, whose value is its own
			// key name.
			intent.setClass(this.activity, MainFramesActivity.class);
			bundle.putString("circle_id", circle.getCircle_id());
			bundle.putString("scan_add_circle_add_type",
					"scan_add_circle_add_type");
			intent.putExtras(bundle);
			this.loadingDialog.dismiss();
			ToastUtils.showToast(this.activity,
					this.activity.getString(R.string.scan_add_circle_success),
					"s");
			this.activity.startActivity(intent);
			this.activity.finish();
		} else {
			CircleVo circleVo = ((CircleVo) JsonObjectUtil.parseJson(response, CircleVo.class));
			// If parsing yields null, the dialog stays open and the text views keep their previous
			// contents.
			if (circleVo != null) {
				this.activity.nameText.setText(circleVo.getCircle_name());
				// For example, a member_count of 12 shows "成员:12人".
				this.activity.memberCountText.setText("成员:"
						+ Long.toString(circleVo.getMember_count()) + "人");
				this.loadingDialog.dismiss();
			}
		}
	}

	public void onResponse(Object response) {
		onCircleInfoSuccess((String) response);
	}
}
