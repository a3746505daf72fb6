/*
 * On confirm, posts the delete request bean's JSON to that bean's URL path and lets the check
 * listeners decide the outcome. The bound list and entry are kept for that check.
 */
package com.priraro.mangoplus.myfamily;

import com.priraro.mangoplus.beans.http.needlogin.DeleteHouseworkReq;
import com.priraro.mangoplus.db.dbmodel.HouseworkVo;
import com.priraro.mangoplus.ui.ConfirmCancelCallback;

import java.util.List;

import org.bugaxx.volley.toolbox.JsonObjectRequest;

class HouseworkSubmitCallback implements ConfirmCancelCallback {
	final HouseworkActivity activity;
	/**
	 * Only the first element is read, and it is compared with the first string in the server
	 * reply.
	 */
	final List list;
	final DeleteHouseworkReq response;
	final HouseworkVo housework;

	HouseworkSubmitCallback(HouseworkActivity activity, DeleteHouseworkReq response, List list, HouseworkVo housework) {
		this.activity = activity;
		this.response = response;
		this.list = list;
		this.housework = housework;
	}

	@Override
	public void onConfirm(String content) {
		JsonObjectRequest request = new JsonObjectRequest(
				response.getUrlPath(),
				response.toJson(),
				new HouseworkCheckResponseListener(this),
				new HouseworkCheckErrorListener(this)
		);
		activity.requestQueue.add(request);
		activity.progressDialog.dismiss();
	}

	@Override
	public void onCancel() {
	}
}
