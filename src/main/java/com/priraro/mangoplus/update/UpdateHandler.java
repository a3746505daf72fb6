/*
 * Turns update messages into UI on the handler's thread. what 0 shows msg.obj as a toast, 1 shows
 * the two-button update dialog and 2 shows the forced-update dialog; other codes are ignored.
 */
package com.priraro.mangoplus.update;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.ui.CircleDialog;

class UpdateHandler extends Handler {
	
	final UpdateChecker checker; 

	UpdateHandler(UpdateChecker checker) {
		this.checker = checker;
	}

	@Override
	public void handleMessage(Message msg) {
		
		int msgArg1 = msg.what;
		// Codes 1 and 2 are sent without obj, so the cast yields null; those cases read
		// checker.versionInfo instead.
		String msgInfo = (String) msg.obj;
		
		switch (msgArg1) {
		case 0:
			Toast.makeText(checker.context, msgInfo, Toast.LENGTH_SHORT).show();
			break;
		case 1:
			CircleDialog updateDialog = new CircleDialog(checker.context, R.style.create_circle_dialog, R.layout.update_version_layout);
			updateDialog.showTwoButtonDialog("发现新版本 " + checker.versionInfo.version_name, 
					checker.versionInfo.description, "马上更新", "暂不更新", new UpdateDialogListener(this));
			break;
		case 2:
			CircleDialog updateForceDialog = new CircleDialog(checker.context, R.style.create_circle_dialog, R.layout.force_update_layout);
			updateForceDialog.showAlertDialog("发现新版本 " + checker.versionInfo.version_name, 
					"强制更新，请先卸载" + "\n\n" + checker.versionInfo.description, "立即更新", new UpdateForceListener(this));
			break;
		}
	}
}
