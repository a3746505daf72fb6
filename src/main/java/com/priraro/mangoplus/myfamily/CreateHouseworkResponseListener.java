/*
 * Completes housework creation once the server replies. The parsed id and update time are copied
 * onto the pending entry, and the entry is saved through the local DAO. The save result decides
 * whether the screen closes or stays open.
 */
package com.priraro.mangoplus.myfamily;

import android.app.Activity;
import android.widget.Toast;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.beans.http.needlogin.CreateHouseworkResp;
import com.priraro.mangoplus.db.dao.HouseworkDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dbmodel.HouseworkVo;

import org.bugaxx.util.JsonObjectUtil;
import org.bugaxx.volley.Response.Listener;

class CreateHouseworkResponseListener implements Listener<String> {
	final CreateHouseworkActivity activity;
	final HouseworkVo housework;

	CreateHouseworkResponseListener(CreateHouseworkActivity activity, HouseworkVo housework) {
		this.activity = activity;
		this.housework = housework;
	}

	@Override
	public void onResponse(String response) {
		CreateHouseworkResp resp = (CreateHouseworkResp) JsonObjectUtil.parseJson(response, CreateHouseworkResp.class);
		housework.setHousework_id(resp.housework_id);
		// The server's update time becomes the entry's create time.
		housework.setCreate_time(resp.update_time);
		HouseworkDao dao = InstanceFactory.createInstance(HouseworkDao.class);
		boolean result = dao.save(housework);
		// After a successful save, a reminder is set for the entry's notify time and the activity
		// closes with RESULT_OK. If the save fails, a toast reports it and the screen stays open.
		if (result) {
			activity.setAlarm(housework.getNotify_time(), housework.getMessage());
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		} else {
			Toast.makeText(
					activity,
					activity.getResources().getString(
							R.string.create_event_alarm_failed), Toast.LENGTH_SHORT).show();
		}
		// The progress dialog is dismissed on both paths; on success this happens after finish().
		activity.progressDialog.dismiss();
	}
}
