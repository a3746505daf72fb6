/*
 * Handles a successful way-point change response. It parses the JSON reply and stores the modified
 * way-point list and the circle's last update time locally. It then locks the activity, redraws
 * its marker at the selected position and finishes it with the name entered in the text field.
 * onResponse only delegates to onUpdateResponse.
 */
package com.priraro.mangoplus.myfamily;

import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.db.dbmodel.WayPointListVo;
import com.priraro.mangoplus.db.dbmodel.WayPointUpdateTimeVo;
import com.priraro.mangoplus.db.helper.DbService;
import com.priraro.mangoplus.beans.http.needlogin.WayPointChangesResp;

import org.bugaxx.util.JsonObjectUtil;
import org.bugaxx.volley.Response;

class WayPointUpdateListener implements Response.Listener<String>
{
	final CoordinateCircleActivity activity;
	final CircleProgressDialog dialog;
	
	WayPointUpdateListener(CoordinateCircleActivity activity,CircleProgressDialog dialog)
	{
		this.activity=activity;
		this.dialog=dialog;
	}
	public void onUpdateResponse(String jsonResult)
    {
    	if (activity!=null&&!activity.isFinishing())
		{
			dialog.dismiss();
		}
        //解析回执
        WayPointChangesResp result = (WayPointChangesResp) JsonObjectUtil.parseJson(jsonResult,WayPointChangesResp.class);
        // The same server update time is stamped on both the saved list and the circle's
        // update-time record, which keeps the two in step.
        String update_time=result.update_time;
        //保存地点列表到本地
        WayPointListVo wayPointListVo=result.modified;
        wayPointListVo.setUpdate_time(update_time);
        DbService.saveWayPoint(wayPointListVo);
		//保存最后更新时间
        WayPointUpdateTimeVo wayPointUpdateTimeVo=new WayPointUpdateTimeVo();
        wayPointUpdateTimeVo.setCircle_id(activity.circleId);
        wayPointUpdateTimeVo.setUpdate_time(update_time);
		DbService.saveWayPointUpdateTime(wayPointUpdateTimeVo);
		activity.locked=true;
		activity.recreateMarker(activity.selectedLatLng);
		activity.followCamera = false;
		// Finishing comes last, so both local saves have already run before the activity closes.
		activity.finishWithName(activity.nameEditText.getText().toString());
    }

	@Override
	public void onResponse(String jsonResult)
	{
		onUpdateResponse(jsonResult);
	}
}
