/*
 * Fills ScanningInfoNumberActivity's profile view from a successful profile response. The dialog
 * is dismissed and the parsed UserProfile is stored on the activity, where
 * ScanNumberInviteListener later reads it. When parsing yields a profile, the head image, nickname
 * and birthday are shown and a sex icon is chosen.
 */
package com.priraro.mangoplus.scan;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.beans.http.needlogin.UserProfile;
import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.media.image.ImageLoader2;
import com.priraro.mangoplus.utils.LogUtils;

import org.bugaxx.util.JsonObjectUtil;
import org.bugaxx.volley.Response.Listener;

class ScanNumberUserInfoListener implements Listener {
	final ScanningInfoNumberActivity activity;
	final CircleProgressDialog loadingDialog;

	ScanNumberUserInfoListener(ScanningInfoNumberActivity activity,
			CircleProgressDialog loadingDialog) {
		this.activity = activity;
		this.loadingDialog = loadingDialog;
	}

	public void onUserInfoSuccess(String response) {
		LogUtils.info("dev", "getUserInfo jsonStr = " + response);
		this.loadingDialog.dismiss();
		this.activity.profile = ((UserProfile) JsonObjectUtil.parseJson(
				response, UserProfile.class));
		if (this.activity.profile != null) {
			ImageLoader2.getInstance(this.activity).display(this.activity,
					this.activity.headIcon,
					this.activity.profile.header_pic_url);
			this.activity.nameText.setText(this.activity.profile.nick_name);
			this.activity.birthText.setText(this.activity.profile.birthday);
			// Only the exact string "FEMALE" picks the woman icon. Any other value, null included,
			// shows the man icon.
			if ("FEMALE".equals(this.activity.profile.sex))
				this.activity.sexIcon.setImageResource(R.drawable.woman_icon);
			else
				this.activity.sexIcon.setImageResource(R.drawable.man_icon);
		}
	}

	public void onResponse(Object response) {
		onUserInfoSuccess((String) response);
	}
}
