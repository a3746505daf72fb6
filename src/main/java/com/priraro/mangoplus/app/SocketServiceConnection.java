/*
 * Receives the binding result for SocketService on behalf of KidWatchApplication.
 * onServiceConnected wraps the binder with SocketServiceStub.asInterface, stores it in the
 * application's socketService field, and reads the status for a log line. If connectSocket was
 * called before binding finished, it then connects using preference values, falling back to the
 * application's in-memory user id and token.
 */
package com.priraro.mangoplus.app;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.priraro.mangoplus.aidl.SocketServiceStub;
import com.priraro.mangoplus.utils.LogUtils;
import com.priraro.mangoplus.utils.PreferenceHelper;

class SocketServiceConnection implements ServiceConnection {
    final KidWatchApplication application;

    SocketServiceConnection(KidWatchApplication application) {
        this.application = application;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        LogUtils.info(KidWatchApplication.logTag, "onServiceConnected");
        // From this point KidWatchApplication's service calls reach the service instead of only
        // logging.
        application.socketService = SocketServiceStub.asInterface(service);
        int test = 0;

        try {
            // The status is only logged; it does not affect whether the connect below happens.
            test = application.socketService.getStatus();
            LogUtils.debug(KidWatchApplication.logTag, "mIsAutoConnSocketAfterServiceBinded : " + application.autoConnect);
            if (application.autoConnect) {
                String homeIP = PreferenceHelper.getInstance().getStringOrEmpty(application, "home_ip");
                int port = PreferenceHelper.getInstance().getInt(application, "home_tcp_port", -1);
                String uid = PreferenceHelper.getInstance().getStringOrEmpty(application, "user_id");
                // Empty stored values fall back to the in-memory fields and are written back to
                // preferences, so later reads find them.
                if(TextUtils.isEmpty(uid)){
                    uid = application.getUserIdString();
                    PreferenceHelper.getInstance().put(KidWatchApplication.getAppContext(), (Object) uid, "user_id");
                }
                String token = PreferenceHelper.getInstance().getStringOrEmpty(application, "token");
                if(TextUtils.isEmpty(token)){
                    token = application.getToken();
                    PreferenceHelper.getInstance().put(KidWatchApplication.getAppContext(), (Object) token, "token");
                }
                // autoConnect stays set after this call; only closeSocket clears it.
                application.socketService.connectSocket(homeIP, port, uid, token);
            }
        } catch (RemoteException e) {
            // A RemoteException from getStatus skips the connect, because it is thrown before the
            // autoConnect check.
            e.printStackTrace();
        }

        LogUtils.debug(KidWatchApplication.logTag, "############# socketService, test : " + test);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only logs; application.socketService still points at the disconnected binder.
        LogUtils.error(KidWatchApplication.logTag, "socketService 释放");
    }

}
