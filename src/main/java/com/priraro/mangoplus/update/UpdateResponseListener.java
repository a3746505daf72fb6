/*
 * Parses the update reply into checker.versionInfo and records the "if_update" flag. When an
 * update exists, it posts what 2 for a forced update or what 1 otherwise, which UpdateHandler
 * turns into a dialog.
 */
package com.priraro.mangoplus.update;

import com.priraro.mangoplus.beans.http.account.UpdateInfo;
import com.priraro.mangoplus.utils.LogUtils;
import com.priraro.mangoplus.utils.PreferenceHelper;

import org.bugaxx.util.JsonObjectUtil;
import org.bugaxx.volley.Response;

class UpdateResponseListener implements Response.Listener {
	
	final UpdateRequestRunnable request;
	
	UpdateResponseListener(UpdateRequestRunnable request) {
		this.request = request;
	}
	
	public void handleResponse(String jsonStr) {
		LogUtils.debug(UpdateChecker.TAG, "UpdateRequestRunnable, httpJsonSuccessed");
		LogUtils.debug(UpdateChecker.TAG, "jsonStr : " + jsonStr);
		// versionInfo is set before any message is posted because the handler and the dialog
		// listeners read it; a null parse result ends handling without a message.
		request.checker.versionInfo = (UpdateInfo) JsonObjectUtil.parseJson(jsonStr, UpdateInfo.class);
		
		if (null != request.checker.versionInfo) {
			if (request.checker.versionInfo.updatable) {
				PreferenceHelper.getInstance().put(request.checker.context, 1, "if_update");
				
				// Only the exact value "NO" gives the optional dialog; any other force value,
				// including null, gives the forced one.
				if ("NO".equals(request.checker.versionInfo.force)) {
					request.checker.handler.sendMessage(request.checker.handler.obtainMessage(1));
				} else {
					request.checker.handler.sendMessage(request.checker.handler.obtainMessage(2));
				}
			} else {
				LogUtils.debug(UpdateChecker.TAG, "nothing update");
				PreferenceHelper.getInstance().put(request.checker.context, 0, "if_update");
			}
		}
	}

	@Override
	public void onResponse(Object response) {
		handleResponse((String) response);
	}

}
