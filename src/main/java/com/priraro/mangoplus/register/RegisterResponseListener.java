/*
 * Handles the registration response for RegisterSetInfoActivity. It parses the JSON into
 * LoginResponse, switches the local database to the new user and copies the session fields onto
 * the activity. It then stores invite notifications and persists the login data and the user.
 * Last, it asks for server time, which continues to the login step.
 */
package com.priraro.mangoplus.register;

import com.priraro.mangoplus.app.KidWatchApplication;
import com.priraro.mangoplus.beans.http.account.InviteNotify;
import com.priraro.mangoplus.beans.http.account.LoginResponse;
import com.priraro.mangoplus.db.dbmodel.RegisterInviteNotifyVo;
import com.priraro.mangoplus.db.helper.DbService;
import com.priraro.mangoplus.utils.CollectionUtils;
import com.priraro.mangoplus.utils.PreferenceHelper;

import java.util.List;

import org.bugaxx.tablemanager.Connector;
import org.bugaxx.util.JsonObjectUtil;
import org.bugaxx.volley.Response;

class RegisterResponseListener implements Response.Listener {
	final RegisterSetInfoActivity activity;
	
	RegisterResponseListener(RegisterSetInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResponse(Object response) {
		handleRegisterResponse((String) response);
	}
	
	public void handleRegisterResponse(String jsonStr) {   	
		// Dismissed first so the dialog closes on both the success branch and the failure branch.
		activity.loadingDialog.dismiss();
		LoginResponse data = (LoginResponse)JsonObjectUtil.parseJson(jsonStr, LoginResponse.class);

		
		if(null != data) {
			 PreferenceHelper.setUser(activity, data.user_id);
			 // The database is switched before any DbService or UserDao writes below, so the
			 // invites and the user row land in this user's database.
			 Connector.changeDatabase(data.user_id);
			 activity.token = data.token;
			 activity.userId = data.user_id;
			 activity.homeHost = data.home_host;
			 activity.tcpPort = data.tcp_port;
			 activity.httpPort = data.http_port;
			 List<InviteNotify> inviteList = CollectionUtils.asList(data.inviteNotify);
			//主动添加所有被邀请人
			 if(inviteList != null){
				 for(InviteNotify v : inviteList){
					 RegisterInviteNotifyVo ri = v.data;
					 // subcmd lives on the wrapper, so it is copied into the stored record before
					 // saving.
					 ri.setSubcmd(v.subcmd);
					 DbService.saveRegisterInvite(ri);
				 }
				 if(inviteList.size()>0){
					 PreferenceHelper.getInstance().put(KidWatchApplication.getAppContext(), true, "has_inviter_msg_when_register");	
				 }
			 }
		// saveLoginInfo reads the fields assigned just above, so it must follow them;
		// requestServerTime goes last because its reply triggers submitRegistration.
		activity.saveLoginInfo();
		activity.saveUserToDb(data);
		activity.requestServerTime();
		} else {
			activity.showMessage(0,"注册失败！");
		}
	}
}
