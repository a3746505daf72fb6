package com.priraro.mangoplus.familychat;

import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.db.dao.ChatContentDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.helper.DbService;

import org.bugaxx.volley.Response.Listener;

/**
 * The server has dissolved the chat circle or let this user out of it: its circle, members and
 * history go from this phone too, and the chat and this screen close.
 */
class DissolveSuccessListener implements Listener<String> {
	final ChatCircleInfoActivity activity;
	final CircleProgressDialog dialog;

	DissolveSuccessListener(ChatCircleInfoActivity activity, CircleProgressDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onResponse(String response) {
		dialog.dismiss();
		InstanceFactory.createInstance(ChatContentDao.class).clearByListener(activity.circleId);
		DbService.deleteCircle(activity.circleId);
		activity.leaveCircle();
	}
}
