/*
 * Finishes the login sync chain after the circle-member batch request succeeds. The JSON reply is
 * parsed into members, which are merged with stored user profiles and saved through
 * SdkLogin.addMemberInfosToCircleMembers. Any membership of the logged-in user with status DELETED
 * then marks that whole circle DELETED in the circle table. The callback's success fires last,
 * even when the reply does not parse or carries no members.
 */
package com.priraro.mangoplus.login;

import com.priraro.mangoplus.beans.http.needlogin.CircleMembersResp;
import com.priraro.mangoplus.db.dbmodel.CircleMemberVo;
import com.priraro.mangoplus.db.dao.CircleDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.utils.LogUtils;

import org.bugaxx.util.JsonObjectUtil;
import org.bugaxx.volley.Response;

/**
 * 处理请求圈成员的回应
 */
final class CircleMemberBatchResponseListener implements Response.Listener {

    final String userId;
    final LoginCallback callback;
    CircleMemberBatchResponseListener(String userId, LoginCallback callback) {
        this.userId = userId;
        this.callback = callback;
    }

    public void handleCircleMemberBatchResponse(String response) {
        LogUtils.info(SdkLogin.TAG, "SdkLogin.java getCircleMemberBatch httpJsonSuccessed");
        CircleMembersResp resp = (CircleMembersResp) JsonObjectUtil.parseJson(response, CircleMembersResp.class);
        if (resp != null && resp.members != null) {
            LogUtils.info(SdkLogin.TAG, "SdkLogin.java getCircleMemberBatch httpJsonSuccessed resp.members != null length = " + resp.members.length);
            SdkLogin.addMemberInfosToCircleMembers(resp.members);
            // group如果是删除状态，则更新到数据库中
            for (CircleMemberVo vo: resp.members) {
                // Only the current user's own rows count: e.g. a member row whose member_id equals
                // userId, in circle X with status DELETED, sets circle X to DELETED, while other
                // members' DELETED rows change nothing.
                if (userId.equals(vo.getMember_id())
                        && "DELETED".equals(vo.getStatus())) {
                    CircleDao circleDao = InstanceFactory.createInstance(CircleDao.class);
                    circleDao.updateStatus(vo.getCircle_id(), "DELETED");
                }
            }
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void onResponse(Object o) {
        handleCircleMemberBatchResponse((String) o);
    }

}
