/*
 * Handles a failed create-circle request by dismissing the loading dialog that onClick showed,
 * logging the code and message, and showing a failure toast. The selection is left as it is, so
 * the user can tap create again.
 */
package com.priraro.mangoplus.mainframe.startchat;

import android.widget.Toast;

import com.priraro.mangoplus.utils.LogUtils;

import org.bugaxx.volley.Response;
import org.bugaxx.volley.VolleyError;

class CreateCircleErrorListener implements Response.ErrorListener{
	final BuildTempCircle activity;
	
	CreateCircleErrorListener(BuildTempCircle publicCircleDetail){
		super();
		activity = publicCircleDetail;
	}

	@Override
	public void onErrorResponse(VolleyError error, int code) {
		activity.loadingDialog.dismiss();
		LogUtils.error("lixi", "createCircle httpJsonFail code = "+ code
				+ ", msgErr = " + error.getMessage());
		
		Toast.makeText(activity, "创建临时圈失败", Toast.LENGTH_SHORT).show();
		
	}
}
