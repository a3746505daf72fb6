/*
 * Reads the check reply as a JSON array of strings. The owner's housework is deleted only when the
 * first returned string equals the first element of the owner's list.
 */
package com.priraro.mangoplus.myfamily;

import java.util.List;

import org.bugaxx.util.JsonObjectUtil;
import org.bugaxx.volley.Response.Listener;

class HouseworkCheckResponseListener implements Listener<String> {
	final HouseworkSubmitCallback owner;

	HouseworkCheckResponseListener(HouseworkSubmitCallback owner) {
		this.owner = owner;
	}

	@Override
	public void onResponse(String response) {
		List resp = JsonObjectUtil.parseJsonArray(response, String.class);
		// An empty array returns here, before get(0) would throw.
		if (resp.size() == 0) {
			return;
		}
		if (((String) resp.get(0)).equals(owner.list.get(0))) {
			owner.activity.deleteHousework(owner.housework);
		}
	}
}
