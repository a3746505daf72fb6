/*
 * Stores a fetched housework list and redraws it. The reply is parsed into a response bean, its
 * housework array is saved through the DAO's saveVisible call together with the activity, and then
 * the activity refreshes its list.
 */
package com.priraro.mangoplus.myfamily;

import com.priraro.mangoplus.beans.http.needlogin.GetCircleHouseworkResp;
import com.priraro.mangoplus.db.dao.HouseworkDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dbmodel.HouseworkVo;

import org.bugaxx.util.JsonObjectUtil;
import org.bugaxx.volley.Response.Listener;

class HouseworkListResponseListener implements Listener<String> {
	final HouseworkActivity activity;

	HouseworkListResponseListener(HouseworkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String response) {
		GetCircleHouseworkResp resp = (GetCircleHouseworkResp) JsonObjectUtil.parseJson(response, GetCircleHouseworkResp.class);
		HouseworkVo[] houseworks = resp.houseworks;
		HouseworkDao dao = InstanceFactory.createInstance(HouseworkDao.class);
		dao.saveVisible(activity, houseworks);
		activity.refreshList();
	}
}
