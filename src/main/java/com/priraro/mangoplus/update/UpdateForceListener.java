/*
 * Confirm handler for the forced-update dialog, which has no cancel path. Like the optional
 * dialog, it downloads for "DOWNLOAD", opens the URL for "JUMP" and ignores other url_type values.
 */
package com.priraro.mangoplus.update;

import android.content.Intent;
import android.net.Uri;

import com.priraro.mangoplus.ui.ConfirmCallback;

class UpdateForceListener implements ConfirmCallback {
	
	final UpdateHandler handler;
	
	UpdateForceListener(UpdateHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void onConfirm() {
		if ("DOWNLOAD".equals(handler.checker.versionInfo.url_type)) {
			handler.checker.startDownload(handler.checker.versionInfo.url);
		} else if ("JUMP".equals(handler.checker.versionInfo.url_type)) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(handler.checker.versionInfo.url));
			handler.checker.context.startActivity(intent);
		}
	}

}
