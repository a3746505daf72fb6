/*
 * Handles a successful reply to accepting a circle invitation. It parses the circle, its members
 * and its contacts from the JSON reply, replaces the stored circle and members, and marks the
 * notification as agreed. It then updates the row's status and action views and dismisses the
 * progress dialog. The adapter supplies the context, and a closing broadcast carrying the
 * notification id lets MessageCenterActivity mark the same entry in its own list. The views and
 * dialog held here belong to the one row whose invite was accepted.
 */
package com.priraro.mangoplus.mainframe;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.priraro.mangoplus.app.KidWatchApplication;
import com.priraro.mangoplus.beans.http.contact.CircleContactResp;
import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.db.dao.CircleDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dao.NotifyCenterDao;
import com.priraro.mangoplus.db.dbmodel.CircleMemberVo;
import com.priraro.mangoplus.db.dbmodel.CircleVo;
import com.priraro.mangoplus.db.dbmodel.NotifyCenterVo;
import com.priraro.mangoplus.db.helper.DbService;
import com.priraro.mangoplus.utils.AppUtils;

import java.util.List;
import java.util.Map;

import org.bugaxx.util.JsonObjectUtil;
import org.bugaxx.volley.Response.Listener;

class AgreeInviteListener
		implements Listener {

	final MessageCenterAdapter adapter;
	final NotifyCenterVo vo;
	final TextView statusView;
	final TextView actionView;
	final CircleProgressDialog dialog;

	AgreeInviteListener(MessageCenterAdapter adapter, NotifyCenterVo vo, TextView statusView, TextView actionView, CircleProgressDialog dialog) {
		this.adapter = adapter;
		this.vo = vo;
		this.statusView = statusView;
		this.actionView = actionView;
		this.dialog = dialog;
	}

	public void handleAgreeResponse(String response) {
		// The reply must be a JSON object with circle, members and contacts keys; if a key is
		// absent, get returns null and the toString call on it throws.
		Map result = (Map) JsonObjectUtil.parseJson(response, Map.class);
		CircleVo circle = (CircleVo) JsonObjectUtil.parseJson(result.get("circle").toString(), CircleVo.class);
		List members = JsonObjectUtil.parseJsonArray(result.get("members").toString(), CircleMemberVo.class);
		DbService.importUsers(JsonObjectUtil.parseJsonArray(result.get("contacts").toString(), CircleContactResp.class));
		// Any stored row with this circle id is removed first, so the save below stands as a
		// replacement for it.
		InstanceFactory
				.createInstance(CircleDao.class).deleteById(circle.getCircle_id());
		InstanceFactory
				.createInstance(CircleDao.class).save(circle);
		DbService.saveCircleMembers(members);
		AppUtils.getInstance().notifyDataChanged(this.adapter.getContext(), "add_new_circle");
		InstanceFactory
				.createInstance(NotifyCenterDao.class).updateResult(this.vo.getId(), "已同意");
		this.statusView.setText("\u5df2\u540c\u610f");
		this.statusView.setTextColor(-6710887);
		this.statusView.setEnabled(false);
		// INVISIBLE rather than GONE keeps the action view's space in the row, so the layout does
		// not shift.
		this.actionView.setVisibility(View.INVISIBLE);
		this.dialog.dismiss();
		// Sent last, after the database and this row are updated; MessageCenterActivity matches
		// agree_id against its messages and sets their result.
		Intent intent = new Intent("com.priraro.mangoplus.agreeCircleInvite");
		intent.putExtra("agree_id", this.vo.getId());
		KidWatchApplication.getBroadcastManager().sendBroadcast(intent);
	}

	public void onResponse(Object response) {
		this.handleAgreeResponse((String) response);
	}
}
