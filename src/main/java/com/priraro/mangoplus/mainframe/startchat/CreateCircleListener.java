/*
 * Handles a successful create-circle response. It parses the JSON string, saves the circle
 * locally, then has the activity save its members. Finally it broadcasts a data change, opens
 * IMActivity for the new circle and finishes the activity.
 */
package com.priraro.mangoplus.mainframe.startchat;

import android.content.Intent;

import com.priraro.mangoplus.db.dao.CircleDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dbmodel.CircleVo;
import com.priraro.mangoplus.familychat.IMActivity;
import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.LogUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bugaxx.util.DatetimeUtil;
import org.bugaxx.util.JsonObjectUtil;
import org.bugaxx.volley.Response;

class CreateCircleListener implements Response.Listener {
	final BuildTempCircle activity;

	CreateCircleListener(BuildTempCircle publicCircleDetail) {
		super();
		this.activity = publicCircleDetail;
	}

	public void handleCreateResponse(String response) {

		activity.loadingDialog.dismiss();

		Map result = new ConcurrentHashMap();
		result = (Map) JsonObjectUtil.parseJson(response, Map.class);
		// The server-assigned id under "circle_id" keys both the circle row and every member row.
		String circle_id = result.get("circle_id").toString();
		// A single timestamp serves as the create and update time of the circle and, through
		// saveCircleMembers, of each member row.
		String createTime = DatetimeUtil.now().toString();
		int s = activity.selectedIds.size();

		CircleVo circleInfo = new CircleVo();
		circleInfo.setCircle_type("CHAT");
		circleInfo.setCreate_time(createTime);
		// One more than the number of selected ids to count the creator, e.g. two picked members
		// give 3, even if saveCircleMembers skips an unknown id.
		circleInfo.setMember_count(s + 1);
		LogUtils.info("lixi", "BuildTempCircle.java createCircle size = " + (s+1));
		circleInfo.setCircle_id(circle_id);
		circleInfo.setCircle_name(activity.circleName);
		circleInfo.setParent_id(activity.parentId);
		circleInfo.setUpdate_time(createTime);
		circleInfo.setCreator(activity.userId);
		circleInfo.setStatus("ALIVE");

		InstanceFactory.createInstance(CircleDao.class).save(circleInfo);

		activity.saveCircleMembers(circle_id, createTime);
		LogUtils.info("lixi", "createCircle httpJsonSuccessed");
		AppUtils.getInstance().notifyDataChanged(activity,
				"imcircle/BuildTempCircle");

		Intent intent1 = new Intent(activity, IMActivity.class);
		intent1.putExtra("circle_id", circle_id);
		intent1.putExtra("circle_name", activity.circleName);
		activity.startActivity(intent1);
		activity.finish();
	
	}

	@Override
	public void onResponse(Object response) {

		// The response is expected to be a JSON string; other types fail this cast.
		handleCreateResponse((String) response);
	}

}
