/*
 * Receives the tels-in-circle response as a String and parses it into
 * MPCircleCheckTelsInCircleResp. On success it opens ContactsActivity with the stored contacts and
 * the status list, and on a parse failure it only logs. The loading dialog is dismissed in both
 * cases.
 */
package com.priraro.mangoplus.mainframe.addmember;

import com.priraro.mangoplus.beans.http.needlogin.MPCircleCheckTelsInCircleResp;
import com.priraro.mangoplus.utils.LogUtils;

import org.bugaxx.util.JsonObjectUtil;
import org.bugaxx.volley.Response;

class TelsInCircleListener implements Response.Listener {

	private final ContactsLoadedHandler handler;

	TelsInCircleListener(ContactsLoadedHandler handler) {
		this.handler = handler;
	}

	public void handleResponse(String res) {
		MPCircleCheckTelsInCircleResp checkTelsInCircleResp = (MPCircleCheckTelsInCircleResp) JsonObjectUtil
				.parseJson(res, MPCircleCheckTelsInCircleResp.class);
		if (checkTelsInCircleResp != null) {
			this.handler.activity.startContactsActivity(
					this.handler.activity.circleId, this.handler.activity.localContacts,
					checkTelsInCircleResp.tel_in_circle_status_list);
		} else {
			LogUtils.error(AddMemberActivity.TAG, "json parse error");
		}
		if (this.handler.activity.loadingDialog != null
				&& this.handler.activity.loadingDialog.isShowing()) {
			this.handler.activity.loadingDialog.dismiss();
		}
	}

	@Override
	public void onResponse(Object response) {
		// The cast requires the queue to deliver a String response; any other type throws
		// ClassCastException.
		handleResponse((String) response);
	}

}
