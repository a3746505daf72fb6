/*
 * Success callback for creating a single-chat circle. The response string is parsed into a
 * CircleCreateResp, and a new CircleVo is filled from it and from the constructor values and then
 * saved through CircleDao. The fragment then starts SingleIMActivity with the circle id, name and
 * parent id. The header picture is taken from the circle-member row found for id1 in the
 * fragment's parent circle.
 */
package com.priraro.mangoplus.singlechat;

import com.priraro.mangoplus.beans.http.needlogin.CircleCreateResp;
import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.db.dao.CircleDao;
import com.priraro.mangoplus.db.dao.CircleMemberDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dbmodel.CircleMemberVo;
import com.priraro.mangoplus.db.dbmodel.CircleVo;
import com.priraro.mangoplus.utils.LogUtils;

import org.bugaxx.util.JsonObjectUtil;
import org.bugaxx.util.StringTools;
import org.bugaxx.volley.Response;

class SingleChatCircleCreateListener implements Response.Listener{
		final SingleIMFragment fragment;
		final String name;
		/**
		 * Holds the friendId argument; it is written as the circle's single_chat_flag.
		 */
		final String flag;
		final CircleProgressDialog progDialog;
		final String id1;
		final String headIconUrl;
		SingleChatCircleCreateListener(SingleIMFragment fragment, String nickName, String friendId,
				CircleProgressDialog progDialog, String id1, String headIconurl) {
			this.fragment = fragment;
			this.name = nickName;
			this.flag = friendId;
			this.progDialog = progDialog;
			this.id1 = id1;
			this.headIconUrl = headIconurl;
		}
		public void handleCreateResponse(String info){
			LogUtils.info("chatlog", "SingleIMFragment.java createSingleChatCircle httpJsonSuccessed member_name = "+name + ", flag = " + flag);
			progDialog.dismiss();
			CircleCreateResp resp = (CircleCreateResp) JsonObjectUtil.parseJson(info, CircleCreateResp.class);
			CircleMemberDao circleMemberDao = InstanceFactory.createInstance(CircleMemberDao.class);
			// A member row for id1 in the parent circle must exist, since its header picture is
			// read below without a null check.
			CircleMemberVo circleMember = circleMemberDao.findByMemberAndCircle(id1, fragment.parentCircleId);
	    	CircleVo vo = new CircleVo();
	    	vo.setCircle_id(resp.getCircle_id());
	    	vo.setCreate_time(resp.getCreate_time());
	    	// The update time starts equal to the creation time.
	    	vo.setUpdate_time(resp.getCreate_time());
			// 0L is the default given to StringTools.getLong for the response's circle_num.
			long circle_num = StringTools.getLong(resp.getCircle_num(), 0L);
	    	vo.setCircle_num(circle_num);
	    	vo.setSingle_chat_flag(flag);
	    	vo.setStatus("ALIVE");
	    	vo.setCreator(fragment.userId);
	    	vo.setCircle_type("CHAT");
	    	vo.setParent_id(fragment.parentCircleId);
	    	vo.setSingle_chat_headiconurl(headIconUrl);
	    	vo.setSingle_chat_memberid(id1);
	    	vo.setSingle_chat_nickname(name);
	    	vo.setHeader_pic_url(circleMember.getHeader_pic_url());
	    	// Set before the activity starts; the error listener resets it to empty on failure.
	    	fragment.clickedCircleId = resp.getCircle_id();
	    	CircleDao circleDao = InstanceFactory.createInstance(CircleDao.class);
	    	circleDao.save(vo);
			// Extras pair by index: circle_id, circle_name and parent_id get the new id, the
			// nickname and the parent circle id.
			fragment.startActivityWithExtras(SingleIMActivity.class,
					new String[] { "circle_id", "circle_name", "parent_id" }, new String[] { resp.getCircle_id(), name,fragment.parentCircleId});
		}
		@Override
		public void onResponse(Object arg0) {
			handleCreateResponse((String) arg0);
		}
	}
