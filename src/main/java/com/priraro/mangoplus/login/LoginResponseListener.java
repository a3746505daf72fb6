/*
 * First step after the login request returns: parses the reply, records the session in the
 * application singleton and in preferences, switches the local database to the user, and starts
 * the circle sync through SdkLogin.getMemberCirclesAndAllUser with the returned user id and token.
 * A reply that does not parse ends the chain with a localized data error. callback must be
 * non-null, as both branches call it without checking.
 */
package com.priraro.mangoplus.login;

import android.content.Context;
import android.text.TextUtils;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.app.KidWatchApplication;
import com.priraro.mangoplus.beans.http.account.LoginResponse;
import com.priraro.mangoplus.utils.LogUtils;
import com.priraro.mangoplus.utils.PreferenceHelper;

import org.bugaxx.tablemanager.Connector;
import org.bugaxx.util.JsonObjectUtil;
import org.bugaxx.volley.RequestQueue;
import org.bugaxx.volley.Response;

/**
 * 处理登录请求的回应
 */
final class LoginResponseListener implements Response.Listener {
    final String account;
    final Context context;
    final RequestQueue requestQueue;
    final LoginCallback callback;

    LoginResponseListener(String account, Context context, RequestQueue requestQueue,
                          LoginCallback callback) {
        this.account = account;
        this.context = context;
        this.requestQueue = requestQueue;
        this.callback = callback;
    }

    public void handleLoginResponse(String response) {
        LogUtils.info(SdkLogin.TAG, "SdkLogin.java load httpJsonSuccessed");
        LoginResponse result = (LoginResponse) JsonObjectUtil.parseJson(response, LoginResponse.class);
        if (result != null) {
            // The session key is set to the login account, and home_host is stored as the user
            // name.
            KidWatchApplication.getInstance().setSessionKey(account);
            KidWatchApplication.getInstance().setUserId(result.user_id);
            KidWatchApplication.getInstance().setToken(result.token);
            KidWatchApplication.getInstance().setUserName(result.home_host);

            String user_id = result.user_id;
            PreferenceHelper.setUser(context, user_id);
            LogUtils.info("xixi", "SdkLogin.java Connector.changeDatabase(user_id)");
            // Only a non-empty user id switches the database; the switch precedes the sync call
            // below, which reads and writes circle and user rows through the DAOs.
            if (!TextUtils.isEmpty(user_id)) {
                Connector.changeDatabase(user_id);
            }
            // Each value is stored under the key given as the last argument, e.g. the token under
            // "token" and home_host under "home_ip".
            PreferenceHelper.getInstance().put(context, (Object) result.token, "token");
            PreferenceHelper.getInstance().put(context, (Object) result.user_id, "user_id");
            PreferenceHelper.getInstance().put(context, (Object) result.home_host, "home_ip");
            PreferenceHelper.getInstance().put(context, Integer.valueOf(result.tcp_port), "home_tcp_port");
            PreferenceHelper.getInstance().put(context, Integer.valueOf(result.http_port), "home_http_port");
            PreferenceHelper.getInstance().put(context, (Object) account, "account");

            SdkLogin.getMemberCirclesAndAllUser(requestQueue, result.user_id, result.token, callback);
        } else {
            LogUtils.error(SdkLogin.TAG, "SdkLogin.java load() result == null !");
            callback.onFailure(context.getResources().getString(R.string.warn_data_err));
        }
    }

    @Override
    public void onResponse(Object o) {
        handleLoginResponse((String) o);
    }
}
