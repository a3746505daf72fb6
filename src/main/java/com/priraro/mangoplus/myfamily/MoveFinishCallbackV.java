/*
 * Map camera callback that shows the activity's marker at its located position once a move
 * completes; a cancelled move does nothing.
 */
package com.priraro.mangoplus.myfamily;

import com.amap.api.maps.AMap;

class MoveFinishCallbackV implements AMap.CancelableCallback
{
	final CoordinateCircleActivity activity;
	
	MoveFinishCallbackV(CoordinateCircleActivity activity)
	{
		this.activity=activity;
	}
	
	@Override
	public void onCancel()
	{
	}

	@Override
	public void onFinish()
	{
		activity.showMarker(activity.locationLatLng);
	}
}
