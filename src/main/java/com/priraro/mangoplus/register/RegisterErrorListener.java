/*
 * Error callback for RegisterSetInfoActivity's registration request. It closes the activity's
 * loading dialog, then shows the error code and message.
 */
package com.priraro.mangoplus.register;

import org.bugaxx.volley.Response;
import org.bugaxx.volley.VolleyError;

class RegisterErrorListener  implements Response.ErrorListener {
final RegisterSetInfoActivity activity;
	
	RegisterErrorListener(RegisterSetInfoActivity activity) {
		this.activity = activity;
		
	}

	@Override
	public void onErrorResponse(VolleyError error, int errorCode) {
		activity.loadingDialog.dismiss();
		activity.showMessage(errorCode, error.getMessage());
		
	}

}
