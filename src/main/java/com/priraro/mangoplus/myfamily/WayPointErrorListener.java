/*
 * Handles a failed way-point request by hiding the loading dialog while the activity is still
 * alive, then showing a network-unavailable toast.
 */
package com.priraro.mangoplus.myfamily;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.utils.ToastUtils;

import org.bugaxx.volley.Response;
import org.bugaxx.volley.VolleyError;

class WayPointErrorListener implements Response.ErrorListener
{
	final CoordinateCircleActivity activity;
	final CircleProgressDialog loadingDialog;
	
	WayPointErrorListener(CoordinateCircleActivity activity,CircleProgressDialog loadingDialog)
	{
		this.activity=activity;
		this.loadingDialog=loadingDialog;
	}
	@Override
	public void onErrorResponse(VolleyError error, int code)
	{
		// The dialog belongs to the activity's window, so it is only touched while that activity
		// is not finishing.
		if (activity!=null&&!activity.isFinishing())
		{
			loadingDialog.dismiss();
		}
		ToastUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.network_unavailable), "s");
	}
}
