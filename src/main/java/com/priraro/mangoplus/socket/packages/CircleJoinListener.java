/*
 * Handles a successful circle-join response: the returned circle is saved locally, info-change and
 * join broadcasts go out, and the owner is asked to send a circle update request. The constructor
 * keeps both the joining user's id, used only in the join broadcast, and a GetCircleInfoByIdReq
 * whose user_id and token go into the follow-up request.
 */
package com.priraro.mangoplus.socket.packages;

import com.priraro.mangoplus.beans.http.needlogin.GetCircleInfoByIdReq;
import com.priraro.mangoplus.db.dao.CircleDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dbmodel.CircleVo;
import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.BroadcastUtils;

import org.bugaxx.util.JsonObjectUtil;
import org.bugaxx.volley.Response;

class CircleJoinListener implements Response.Listener {

    final NotifyCircleCmdPackage owner;
    final String circleId, userId;
    final GetCircleInfoByIdReq user;
    final String type, circleType;

    CircleJoinListener(NotifyCircleCmdPackage owner, String circleId,
                            String userId,GetCircleInfoByIdReq user,
                        String type, String circleType) {
        this.owner = owner;
        this.circleId = circleId;
        this.userId = userId;
        this.user = user;
        this.type = type;
        this.circleType = circleType;
    }

    public void handleJoinResponse(String response) {
        CircleVo circle = JsonObjectUtil.parseJson(response, CircleVo.class);
        CircleDao sd = InstanceFactory.createInstance(CircleDao.class);
        sd.save(circle);

        BroadcastUtils.sendBroadcastWithExtra(owner.context,"com.priraro.mangoplus.circleInfoChange", "circle_id", circleId);
        BroadcastUtils.sendBroadcastWithExtras(owner.context,"com.priraro.mangoplus.SGCircleJoin",
                new String[]{"circle_id", "user_id"},
                new String[]{circleId, userId});
        // Uses the request object's user_id and token rather than the userId field; the fourth
        // argument is passed as null.
        owner. sendCircleUpdateRequest(circleId,user.user_id,user.token,null,type);
        // circleType comes from the constructor, not from the parsed response; only CHAT circles
        // notify the IM circle observers, while parent_circle_change fires for every join.
        if ("CHAT".equals(circleType)) {
            AppUtils.getInstance().notifyDataChanged(owner.context, "imcircle/notifyCircleJoin");
        }
        AppUtils.getInstance().notifyDataChanged(owner.context, "parent_circle_change");
    }


    @Override
    public void onResponse(Object o) {
        handleJoinResponse((String) o);
    }
}
