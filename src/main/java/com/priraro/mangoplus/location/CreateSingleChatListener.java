/*
 * Handles a successful one-to-one chat creation by parsing the server reply, saving a new chat
 * circle locally under the current circle, and opening the chat screen. The constructor captures
 * the chat partner's id, name, avatar URL and flag so they can be written into the saved circle.
 * circleId and currentUserId are read from the info activity when the reply arrives, not when the
 * request is made.
 */
package com.priraro.mangoplus.location;

import com.priraro.mangoplus.beans.http.needlogin.CircleCreateResp;
import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.db.dao.CircleDao;
import com.priraro.mangoplus.db.dao.CircleMemberDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dbmodel.CircleMemberVo;
import com.priraro.mangoplus.db.dbmodel.CircleVo;
import com.priraro.mangoplus.singlechat.SingleIMActivity;
import com.priraro.mangoplus.utils.LogUtils;

import org.bugaxx.util.JsonObjectUtil;
import org.bugaxx.util.StringTools;
import org.bugaxx.volley.Response;

class CreateSingleChatListener implements Response.Listener<String> {
    final InfoMessageActivity infoActivity;
    final String memberName;
    final String flag;
    final CircleProgressDialog dialog;
    final String memberId;
    final String headIconUrl;

    CreateSingleChatListener(InfoMessageActivity infoActivity, String memberName, String flag, CircleProgressDialog dialog, String memberId, String headIconUrl) {
        this.infoActivity = infoActivity;
        this.memberName = memberName;
        this.flag = flag;
        this.dialog = dialog;
        this.memberId = memberId;
        this.headIconUrl = headIconUrl;
    }

    public void onCreateChatSuccess(String result) {
        LogUtils.info("jdoe", "InfoMessageActivity.java createSingleChatCircle httpJsonSuccessed member_name = " + memberName + ", flag = " + flag);
        // The dialog is closed before parsing, so it closes even when the reply cannot be parsed.
        dialog.dismiss();
        CircleCreateResp resp = (CircleCreateResp) JsonObjectUtil.parseJson(result, CircleCreateResp.class);

        CircleMemberDao circleMemberDao = InstanceFactory.createInstance(CircleMemberDao.class);
        // Looks up the partner's membership record in the parent circle; its header picture
        // becomes the new chat circle's header picture below.
        CircleMemberVo circleMemberVo = circleMemberDao.findByMemberAndCircle(memberId, infoActivity.circleId);

        // If parsing yields null, nothing is saved and no screen is opened.
        if (resp != null) {
            CircleVo circleVo = new CircleVo();
            circleVo.setCircle_id(resp.getCircle_id());
            circleVo.setCreate_time(resp.getCreate_time());
            // The reply's create time is used for both timestamps.
            circleVo.setUpdate_time(resp.getCreate_time());
            // circle_num arrives as text and is converted with 0L passed as the default.
            circleVo.setCircle_num(StringTools.getLong(resp.getCircle_num(), 0L));
            circleVo.setSingle_chat_flag(flag);
            circleVo.setStatus("ALIVE");
            circleVo.setCreator(infoActivity.currentUserId);
            circleVo.setCircle_type("CHAT");
            // parent_id links the new chat circle to the circle the info screen was opened for.
            circleVo.setParent_id(infoActivity.circleId);
            circleVo.setSingle_chat_headiconurl(headIconUrl);
            circleVo.setSingle_chat_memberid(memberId);
            circleVo.setSingle_chat_nickname(memberName);
            circleVo.setHeader_pic_url(circleMemberVo.getHeader_pic_url());
            CircleDao circleDao = InstanceFactory.createInstance(CircleDao.class);
            circleDao.save(circleVo);

            Class activityClass = SingleIMActivity.class;
            // keys and values are parallel arrays, and each key is paired with the value at the
            // same index, so reordering one array requires reordering the other.
            String[] keys = new String[]{"circle_id", "circle_name", "parent_id", "member_type"};
            String[] values = new String[]{resp.getCircle_id(), memberName, infoActivity.circleId, "app"};

            infoActivity.startActivityWithExtras(activityClass, keys, values);
        }
    }

    @Override
    public void onResponse(String result) {
        onCreateChatSuccess(result);
    }
}
