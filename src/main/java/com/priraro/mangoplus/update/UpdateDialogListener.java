/*
 * Handles the optional update dialog. Cancel stores 0 under "if_update_now". Confirm acts on
 * versionInfo.url_type: it starts the download for "DOWNLOAD", opens the URL in a viewer for
 * "JUMP", and does nothing for any other value.
 */
package com.priraro.mangoplus.update;

import android.content.Intent;
import android.net.Uri;

import com.priraro.mangoplus.ui.ConfirmCancelCallback;
import com.priraro.mangoplus.utils.PreferenceHelper;

class UpdateDialogListener implements ConfirmCancelCallback{
	
	final UpdateHandler handler;
	
	UpdateDialogListener(UpdateHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onCancel() {
		PreferenceHelper.getInstance().put(handler.checker.context, 0, "if_update_now");	
	}

	@Override
	public void onConfirm(String content) {
		if ("DOWNLOAD".equals(handler.checker.versionInfo.url_type)) {
			handler.checker.startDownload(handler.checker.versionInfo.url);
		} else if ("JUMP".equals(handler.checker.versionInfo.url_type)) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(handler.checker.versionInfo.url));
			handler.checker.context.startActivity(intent);
		}
	}
}
