/*
 * Handles a successful add-circle reply and makes the new circle the current one. The reply JSON
 * is parsed into a CircleVo. Its name, description, type and parent are then copied from the
 * original request, the current user becomes the creator, and the status is set to ALIVE. The
 * circle id is written to preferences, to the application and to the activity, and the record is
 * saved through CircleDao. The activity then refreshes its circle list, fragments and membership
 * before switching circle. Finally a broadcast announces the new circle and the add-member screen
 * opens for it.
 */
package com.priraro.mangoplus.mainframe;

import com.priraro.mangoplus.app.KidWatchApplication;
import com.priraro.mangoplus.beans.http.needlogin.CreateCircleReq;
import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.db.dao.CircleDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dbmodel.CircleVo;
import com.priraro.mangoplus.mainframe.addmember.AddMemberActivity;
import com.priraro.mangoplus.utils.BroadcastUtils;
import com.priraro.mangoplus.utils.LogUtils;
import com.priraro.mangoplus.utils.PreferenceHelper;

import org.bugaxx.util.JsonObjectUtil;
import org.bugaxx.volley.Response;

class AddCircleSuccessListener implements Response.Listener {

	final MainFramesActivity activity;
	final CircleProgressDialog loadingDialog;
	final CreateCircleReq request;

	AddCircleSuccessListener( MainFramesActivity activity, CircleProgressDialog loadingDialog, CreateCircleReq request) {
		this.activity = activity;
		this.loadingDialog = loadingDialog;
		this.request = request;
	}

	public void handleResponse( String json) {
		LogUtils.info(MainFramesActivity.logTag, "initCurrentCircleId addCircle httpJsonSuccessed");
		loadingDialog.dismiss();
		// The circle id and create time are read from the reply. The fields set below override
		// whatever the reply held for them.
		CircleVo circleVo = (CircleVo) JsonObjectUtil.parseJson(json, CircleVo.class);
		circleVo.setCircle_name(request.circle_name);
		circleVo.setDescription(request.description);
		circleVo.setCircle_type(request.circle_type);
		circleVo.setParent_id(request.parent_id);
		circleVo.setCreator(activity.currentUser.getUser_id());
		circleVo.setUpdate_time(circleVo.getCreate_time());
		circleVo.setStatus("ALIVE");
		PreferenceHelper.getInstance().put(activity.getApplicationContext(), (Object) circleVo.getCircle_id(), "currentCircleId");
		KidWatchApplication.getInstance().setHomeIp(circleVo.getCircle_id());
		LogUtils.info(MainFramesActivity.logTag, (new StringBuilder("addCircle httpJsonSuccessed mCurrentCircleId = ")).append(circleVo.getCircle_id()).toString());
		activity.currentCircleId = circleVo.getCircle_id();
		MainFramesActivity.currentCircleIndex = 0;
		activity.circleNameText.setText(circleVo.getCircle_name());
		CircleDao circleDao = InstanceFactory.createInstance(CircleDao.class);
		circleDao.save(circleVo);
		activity.refreshListCircles2();
		activity.updateFragmentsForCircle(circleVo.getCircle_id());
		activity.addSelfAsCircleMember(circleVo);
		activity.changeCircle(circleVo.getCircle_id());
		BroadcastUtils.sendBroadcast2(activity.getApplicationContext(), "com.priraro.mangoplus.CreateParentCircle");
		activity.startActivityWithExtra(AddMemberActivity.class, "circle_id", activity.currentCircleId);
		
	}
	
	@Override
	public void onResponse(Object response) {
		handleResponse((String)response);
	}
}
