/*
 * Map camera callback that shows the activity's marker at its selected position once a move
 * completes; a cancelled move does nothing.
 */
package com.priraro.mangoplus.myfamily;

import com.amap.api.maps.AMap;

class MoveFinishCallbackN implements AMap.CancelableCallback
{
	final CoordinateCircleActivity activity;
	
	MoveFinishCallbackN(CoordinateCircleActivity activity)
	{
		this.activity=activity;
	}
	@Override
	public void onFinish()
	{
		activity.showMarker(activity.selectedLatLng);
	}

	@Override
	public void onCancel()
	{
	}
}
