/*
 * Second step of login: takes the circle sync reply, refreshes the local circle and user tables
 * from it, then decides whether the member-batch step is needed. Circles in the reply replace
 * stored rows with the same id, while stored circles absent from the reply stay. Contacts whose
 * inner id yields the region code USER become UserVo rows that replace the whole user table.
 * Success is reported directly only when the reply has no circles and no active family is stored;
 * otherwise SdkLogin.getCircleMemberBatch takes over and owns the callback. A reply that does not
 * parse ends the chain with a failure.
 */
package com.priraro.mangoplus.login;

import com.priraro.mangoplus.beans.http.contact.CircleContactResp;
import com.priraro.mangoplus.beans.http.needlogin.CirclesAndContactsResp;
import com.priraro.mangoplus.db.dao.UserDao;
import com.priraro.mangoplus.db.dao.CircleDao;
import com.priraro.mangoplus.db.dao.TerminalDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dbmodel.CircleVo;
import com.priraro.mangoplus.db.dbmodel.UserVo;
import com.priraro.mangoplus.utils.CollectionUtils;
import com.priraro.mangoplus.utils.RegionCodeParser;
import com.priraro.mangoplus.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bugaxx.util.JsonObjectUtil;
import org.bugaxx.volley.RequestQueue;
import org.bugaxx.volley.Response;

/**
 * 处理圈子同步接口返回的结果
 */
final class CircleSyncResponseListener implements Response.Listener {

    final LoginCallback callback;
    final RequestQueue requestQueue;
    final String userId;
    final String token;

    CircleSyncResponseListener(LoginCallback callback, RequestQueue requestQueue,
                               String userId, String token) {
        this.callback = callback;
        this.requestQueue = requestQueue;
        this.userId = userId;
        this.token = token;
    }

    public void handleCircleSyncResponse(String response) {
        LogUtils.info(SdkLogin.TAG, "SdkLogin.java getMemberCirclesAndAllUser httpJsonSuccessed");
        CirclesAndContactsResp result = (CirclesAndContactsResp) JsonObjectUtil.parseJson(response, CirclesAndContactsResp.class);
        if (result != null) {
            LogUtils.info(SdkLogin.TAG, "SdkLogin.java getMemberCirclesAndAllUser httpJsonSuccessed resp != null");
            List<CircleVo> circleList = CollectionUtils.asList(result.list);
            List<CircleContactResp> contacts = CollectionUtils.asList(result.contacts);

            if (circleList != null && circleList.size() > 0) {
                LogUtils.info(SdkLogin.TAG, "SdkLogin.java getMemberCirclesAndAllUser circleList.size() != 0");
                // Each stored circle whose id appears in the new list is deleted from the table
                // and dropped from oldList, e.g. stored A,B and received B,C deletes only B, so
                // after saveAll the table holds A, B and C.
                List<CircleVo> oldList = InstanceFactory.createInstance(CircleDao.class).findAll();
                boolean flag;
                for (Iterator<CircleVo> it = oldList.iterator(); it.hasNext(); ) {
                    CircleVo circle1 = it.next();
                    flag = false;
                    for (int i = 0; i < circleList.size(); i++) {
                        // The flag stops a second delete of the same stored circle when the reply
                        // lists its id more than once.
                        if (circle1.getCircle_id().equals(circleList.get(i).getCircle_id()) && !flag) {
                            InstanceFactory.createInstance(CircleDao.class).deleteById(circle1.getCircle_id());
                            it.remove();
                            flag = true;
                        }
                    }
                }

                InstanceFactory.createInstance(CircleDao.class).saveAll(circleList);
            }
            if (contacts != null && contacts.size() > 0) {
                List<UserVo> userVoList = new ArrayList<UserVo>();
                List terminalVoList = new ArrayList();

                for (CircleContactResp resp : contacts) {
                    // Only contacts whose region code is USER and that carry a user object are
                    // kept; all others are logged and skipped.
                    String type = RegionCodeParser.extractRegionCode(resp.getInner_id());
                    if ("USER".equals(type)) {
                        if (resp.getUser() != null) {
                            userVoList.add(new UserVo(resp.getUser()));
                        } else {
                            LogUtils.error(SdkLogin.TAG, "contact.getUser is null");
                        }
                    } else {
                        LogUtils.error(SdkLogin.TAG, "getMemberCirclesAndAllUser, 未处理的用户类型");
                    }
                }

                // The user table is wiped before saving, so it ends up holding exactly the users
                // kept from this reply, even if that list is empty.
                UserDao userDao = InstanceFactory.createInstance(UserDao.class);
                userDao.deleteAll();
                userDao.saveAll(userVoList);

                // The terminal table is wiped the same way; nothing is added to terminalVoList
                // above, so it is saved empty.
                TerminalDao terminalDao = InstanceFactory.createInstance(TerminalDao.class);
                terminalDao.deleteAll();
                terminalDao.saveAll(terminalVoList);
            }
            // flag marks that the callback has already been told of success, which happens when no
            // circles arrived and zero active families are stored. A null callback leaves flag
            // false, so the batch request still goes out.
            boolean flag = false;
            if (circleList.size() == 0) {
                LogUtils.info(SdkLogin.TAG, "SdkLogin.java getMemberCirclesAndAllUser circleList.size() == 0");
                int count = InstanceFactory.createInstance(CircleDao.class).countActiveFamilies();
                if (count == 0) {
                    LogUtils.info("cc", "SdkLogin.java getMemberCirclesAndAllUser circleList.size() == 0 count == 0");
                    if (callback != null) {
                        flag = true;
                        LogUtils.info(SdkLogin.TAG, "SdkLogin.java getMemberCirclesAndAllUser circleList.size() == 0 count == 0 load.successHttp()");
                        callback.onSuccess();
                    }
                }
            }

            if (!flag) {
                SdkLogin.getCircleMemberBatch(requestQueue, userId, token, callback);
            }

        } else {
            // A reply that does not parse ends the chain with a fixed failure message.
            LogUtils.error(SdkLogin.TAG, "getMemberCirclesAndAllUser, resp is null");
            if (callback != null) {
                callback.onFailure("登录失败");
            }
        }
    }

    @Override
    public void onResponse(Object o) {
        handleCircleSyncResponse((String) o);
    }

}
