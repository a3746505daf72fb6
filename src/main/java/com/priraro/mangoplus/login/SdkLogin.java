/*
 * Runs the login chain: validate input, post the login request, sync circles and contacts, then
 * fetch circle members, each step started from the previous step's response listener. login
 * reports input problems synchronously and returns before any request; later outcomes reach the
 * same LoginCallback asynchronously through the listener classes. getMemberCirclesAndAllUser and
 * getCircleMemberBatch build their requests from the local circle tables, and
 * addMemberInfosToCircleMembers merges members with stored users before saving.
 */
package com.priraro.mangoplus.login;

import android.content.Context;
import android.text.TextUtils;

import com.google.common.hash.Hashing;
import com.priraro.mangoplus.beans.http.account.LoginRequest;
import com.priraro.mangoplus.beans.http.needlogin.GetCircleMemberByCircleIdBatchReq;
import com.priraro.mangoplus.beans.http.needlogin.CircleMemberQuery;
import com.priraro.mangoplus.beans.http.needlogin.GetMemberCirclesAndAllUserReq;
import com.priraro.mangoplus.db.dao.UserDao;
import com.priraro.mangoplus.db.dao.CircleDao;
import com.priraro.mangoplus.db.dao.CircleMemberDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dbmodel.CircleMemberVo;
import com.priraro.mangoplus.db.dbmodel.UserVo;
import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.CollectionUtils;
import com.priraro.mangoplus.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.bugaxx.util.StringTools;
import org.bugaxx.volley.RequestQueue;
import org.bugaxx.volley.toolbox.JsonObjectRequest;

/**
 * SDK账号登录，包括：
 * 1 通过接口传递的账号信息，请求服务器的登录接口进行登录
 * 2 登录成功之后，请求服务器数据同步接口进行数据同步
 */
public class SdkLogin {
    public static final String TAG = SdkLogin.class.getSimpleName();

    public static void login(final Context context, final RequestQueue requestQueue, final String account,
                             final String password, final String salt, final LoginCallback callback) {

        // Checks run in order and stop at the first that fails: network, empty account,
        // phone-number format, empty password; e.g. an empty account with no network reports only
        // onNetworkUnavailable.
        if (AppUtils.getInstance().isNetworkUnavailable(context)) {
            callback.onNetworkUnavailable();
            return;
        } else if ("".equals(account)) {
            callback.onAccountEmpty();
            return;
        } else if (!AppUtils.getInstance().isPhoneNumber(account)) {
            callback.onAccountInvalid();
            return;
        } else if ("".equals(password)) {
            callback.onPasswordEmpty();
            return;
        }

        //2 http登录请求
        LoginRequest request = new LoginRequest();
        request.account = account;
        // The password is hashed twice: MD5 of a fixed prefix joined with the password, as a hex
        // string, then MD5 of that hex string joined with the salt passed in; only the second
        // digest is sent.
        request.password = Hashing.md5()
                .hashString("YOUR_PASSWORD_SALT" + password, StringTools.CharsetEnum.UTF_8).toString();
        request.password = Hashing.md5()
                .hashString(request.password + salt, StringTools.CharsetEnum.UTF_8).toString();

        // The response listener carries the queue on, so every later request of the chain goes to
        // this same queue.
        requestQueue.add(new JsonObjectRequest(request.getUrl(),
                request.toJson(), new LoginResponseListener(account, context, requestQueue, callback),
                new LoginErrorListener(callback)));
    }

    public static void getMemberCirclesAndAllUser(final RequestQueue requestQueue,
                                                  final String userId, final String token, final LoginCallback callback) {

        LogUtils.info(TAG, "SdkLogin.java getMemberCirclesAndAllUser begin");

        CircleDao circleDao = InstanceFactory.createInstance(CircleDao.class);
        // The newest stored circle update time goes with the request as update_time, alongside the
        // fixed circle types FAMILY and CHAT.
        String update_time = circleDao.findMaxUpdateTime();
        GetMemberCirclesAndAllUserReq request = new GetMemberCirclesAndAllUserReq();
        request.user_id = userId;
        request.token = token;

        List<String> circle_types = new ArrayList<>();
        circle_types.add("FAMILY");
        circle_types.add("CHAT");
        request.circle_types = circle_types;
        request.update_time = update_time;

        requestQueue.add(new JsonObjectRequest(request.getUrlPath(),
                request.toJson(), new CircleSyncResponseListener(callback, requestQueue, userId, token),
                new CircleSyncErrorListener(callback)));
    }

    /**
     * Merges each received member with the stored user of the same member id and saves the batch.
     * Every member's old row for its member and circle pair is deleted first; members whose user
     * is missing or has no nickname are still saved, only without profile fields.
     */
    static void addMemberInfosToCircleMembers(CircleMemberVo[] members) {
        List<CircleMemberVo> list = CollectionUtils.asList(members);
        int length = list.size();
        LogUtils.info(TAG, "SdkLogin.java addMemberInfosToCircleMembers length = " + length);
        if (length != 0) {
            for (int i = 0; i < length; i++) {
                UserDao userDao = InstanceFactory.createInstance(UserDao.class);
                UserVo userVo = userDao.findByUserId(list.get(i).getMember_id());
                CircleMemberDao memberDao = InstanceFactory.createInstance(CircleMemberDao.class);
                memberDao.deleteByMemberAndCircle(list.get(i).getMember_id(), list.get(i).getCircle_id());
                if (userVo == null || TextUtils.isEmpty(userVo.getNick_name())) {
                    continue;
                }

                CircleMemberVo circleMemberVo = list.get(i);
                // Birthday, email, sex, nickname, picture URL and phone are copied from the user
                // row onto the member object itself, which saveAll below writes.
                list.get(i).setBirthday(userVo.getBirthday());
                list.get(i).setEmail(userVo.getEmail());
                list.get(i).setSex(userVo.getSex());
                list.get(i).setNick_name(userVo.getNick_name());
                list.get(i).setHeader_pic_url(userVo.getHeader_pic_url());
                list.get(i).setTel(userVo.getTel());
                LogUtils.info(TAG, "SdkLogin.java addMemberInfosToCircleMembers status = " + list.get(i).getStatus());
            }

            InstanceFactory.createInstance(CircleMemberDao.class).saveAll(list);
        }
    }

    /**
     * Third step: requests the members of every stored circle in one batch. With no stored circle
     * ids it reports success at once and sends nothing, which also ends the chain when the sync
     * step left the circle table empty.
     */
    static void getCircleMemberBatch(final RequestQueue requestQueue,
                                     final String userId, final String token, final LoginCallback callback) {

        LogUtils.info(TAG, "SdkLogin.java getCircleMemberBatch begin");

        CircleDao circleDao = InstanceFactory.createInstance(CircleDao.class);
        List<String> circle_ids = circleDao.findAllIds();
        if (null == circle_ids || circle_ids.size() <= 0) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        List<CircleMemberQuery> list = new ArrayList<>();
        for (String item : circle_ids) {
            CircleMemberQuery bean = new CircleMemberQuery();
            CircleMemberDao memberDao = InstanceFactory.createInstance(CircleMemberDao.class);
            memberDao.findMaxUpdateTime(item);
            bean.circle_id = item;
            bean.update_time = "0";
            list.add(bean);
        }

        GetCircleMemberByCircleIdBatchReq request = new GetCircleMemberByCircleIdBatchReq();
        request.user_id = userId;
        request.token = token;
        request.circleIdBatchs = list;

        requestQueue.add(new JsonObjectRequest(request.getUrlPath(),
                request.toJson(), new CircleMemberBatchResponseListener(userId, callback), new CircleMemberBatchErrorListener(callback)));
    }
}
