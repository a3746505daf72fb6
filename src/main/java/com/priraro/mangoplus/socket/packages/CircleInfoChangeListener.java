/*
 * Handles a successful circle-info HTTP response for one circle: the JSON body becomes a CircleVo,
 * overwrites the stored circle row, and then listeners are told what changed. onResponse casts the
 * raw object it receives to String, so the request must deliver a string body.
 */
package com.priraro.mangoplus.socket.packages;

import com.priraro.mangoplus.db.dao.CircleDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dbmodel.CircleVo;
import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.BroadcastUtils;
import com.priraro.mangoplus.utils.LogUtils;

import org.bugaxx.util.JsonObjectUtil;
import org.bugaxx.volley.Response;

class CircleInfoChangeListener implements  Response.Listener {

    final NotifyCircleCmdPackage owner;
    final String circleId;

    CircleInfoChangeListener(NotifyCircleCmdPackage owner, String circleId) {
        this.owner = owner;
        this.circleId = circleId;
    }

    public void handleCircleInfoResponse(String response) {
            CircleVo circle = JsonObjectUtil.parseJson(response,CircleVo.class);
            LogUtils.info("lixi", "NotifyCircleCmdPackage.java notifyCircleInfoChange httpJsonSuccessed jsonStr = " + response);
            CircleDao dao = InstanceFactory.createInstance(CircleDao.class);
            dao.update(circle);
            // CHAT circles notify the chat-circle data observers; every other type gets the
            // circleInfoChange broadcast carrying this listener's circle id, not an id read from
            // the response.
            if ("CHAT".equals(circle.getCircle_type())) {
                AppUtils.getInstance().notifyDataChanged(owner.context, "chatcircle/infochange");
            } else {
                BroadcastUtils.sendBroadcastWithExtra(owner.context, "com.priraro.mangoplus.circleInfoChange", "circle_id",circleId);
            }
            AppUtils.getInstance().notifyDataChanged(owner.context, "parent_circle_change");
    }


    @Override
    public void onResponse(Object o) {
        handleCircleInfoResponse((String) o);
    }
}
