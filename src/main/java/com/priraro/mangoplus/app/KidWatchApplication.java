/*
 * Application object that holds process-wide state and owns the connection to SocketService.
 * onCreate publishes the static accessors, switches the database to the stored user, starts a
 * worker HandlerThread, starts and binds SocketService, and installs the crash handler. Until
 * SocketServiceConnection fills socketService, calls that need the service only log, and
 * isSocketConnected reports false. The exception is connectSocket, which sets autoConnect so the
 * bind callback connects later; closeSocket clears that flag.
 */
package com.priraro.mangoplus.app;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.priraro.mangoplus.aidl.ISocketService;
import com.priraro.mangoplus.mainframe.MainFramesActivity;
import com.priraro.mangoplus.socket.SocketService;
import com.priraro.mangoplus.socket.packages.Packet;
import com.priraro.mangoplus.update.DownloadIdStore;
import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.LogUtils;
import com.priraro.mangoplus.utils.PreferenceHelper;

import org.bugaxx.LitePalApplication;
import org.bugaxx.tablemanager.Connector;

public class KidWatchApplication extends LitePalApplication {
    static final String logTag = KidWatchApplication.class.getSimpleName();

    private static final Uri contentUri = Uri.parse("content://cn.itcact.db.provider.KidwatchContentProvider/test");
    private static Context appContext;
    private String homeIp;
    private String userId;
    private String token;
    private String userName;
    private String sessionKey;
    private MainFramesActivity mainFrame;
    private Handler mainHandler;
    private Handler workerHandler;
    private boolean inForeground = false;
    /**
     * Assigned in onCreate after initDatabase, so getInstance returns null before that point.
     */
    private static KidWatchApplication instance;
    private static DownloadIdStore updateManager;
    private static LocalBroadcastManager broadcastManager;
    /**
     * Package-private so SocketServiceConnection can read it; set when connectSocket runs before
     * the service is bound.
     */
    boolean autoConnect = false;
    /**
     * Filled by SocketServiceConnection.onServiceConnected; it is null until then, and
     * onServiceDisconnected leaves it unchanged.
     */
    ISocketService socketService = null;
    private ServiceConnection serviceConnection = new SocketServiceConnection(this);

    public static Context getAppContext() {
        return appContext;
    }

    public static DownloadIdStore getUpdateManager() {
        return updateManager;
    }

    public static LocalBroadcastManager getBroadcastManager() {
        return broadcastManager;
    }

    public static KidWatchApplication getInstance() {
        return instance;
    }

    private void initCrashHandler() {
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);
    }

    private void startSocketService() {
        Intent socketIntent = new Intent(getApplicationContext(), SocketService.class);
        // Starting the service keeps it running apart from this binding; BIND_AUTO_CREATE creates
        // it if it is not already running.
        startService(socketIntent);
        bindService(socketIntent, serviceConnection, BIND_AUTO_CREATE);
    }

    public void initDatabase() {
        // The database is switched only when a user id is stored; an empty or missing id leaves it
        // unchanged.
        String userId = PreferenceHelper.getUser(this);
        if (!TextUtils.isEmpty(userId)) {
            Connector.changeDatabase(userId);
        }
    }

    public void setMainFrame(MainFramesActivity mainFrame) {
        this.mainFrame = mainFrame;
    }

    public void sendData(Packet pkg) {
        if (socketService != null) {
            try {
                // A RemoteException is logged and swallowed, so the packet is dropped with no
                // error reported to the caller.
                socketService.sendPacket(pkg);
            } catch (RemoteException e) {
                LogUtils.logThrowable(logTag, e);
            }
        } else {
            LogUtils.error(logTag, "sendData, service not binded");
        }
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }




    public void setInForeground(boolean inForeground) {
        this.inForeground = inForeground;
    }

    public String getHomeIp() {
        return homeIp;
    }

    public void setHomeIp(String homeIp) {
        this.homeIp = homeIp;
    }

    public String getUserIdString() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Handler getWorkerHandler() {
        return workerHandler;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void cancelNotification(String groupJid) {
        if (socketService != null) {
            try {
                socketService.cancelNotification(groupJid);
            } catch (RemoteException e) {
                LogUtils.logThrowable(logTag, e);
            }
        } else {
            LogUtils.error(logTag, "cancelNotification, service not binded");
        }
    }

    public void connectSocket() {
        if (socketService != null) {
            // Connection values are read from preferences on each call; the port defaults to -1
            // when "home_tcp_port" is missing.
            String homeIP = PreferenceHelper.getInstance().getStringOrEmpty(this, "home_ip");
            int port = PreferenceHelper.getInstance().getInt(this, "home_tcp_port", -1);
            String uid = PreferenceHelper.getInstance().getStringOrEmpty(this, "user_id");
            // An empty stored uid falls back to the in-memory userId, which is then written back
            // to preferences. The token here comes only from preferences.
            if(TextUtils.isEmpty(uid)){
                uid = getUserIdString();
                PreferenceHelper.getInstance().put(this, (Object) uid, "user_id");
            }

            String token = PreferenceHelper.getInstance().getStringOrEmpty(this, "token");
            LogUtils.debug(logTag, "socket port:" + port);
            try {
                // Skips the connect when the service already reports a connection, so repeated
                // calls do not reconnect.
                if (!socketService.isConnected()) {
                    socketService.connectSocket(homeIP, port, uid, token);
                } else {
                    LogUtils.debug(logTag, "startSocket, service is connected");
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.debug(logTag, "connectSocket, service not binded");
            // Deferred: onServiceConnected checks this flag and connects using the same preference
            // values.
            autoConnect = true;
        }
    }

    public void closeSocket() {
        // Cleared first, so a binding that completes later does not reconnect.
        autoConnect = false;
        if (socketService != null) {
            try {
                socketService.closeSocket();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.error(logTag, "closeSocket, service not binded");
        }
    }

    public boolean isInForeground() {
        return inForeground;
    }

    public boolean isSocketConnected() {
        // Stays false when the service is unbound or the remote call fails.
        boolean flag = false;

        if (socketService != null) {
            try {
                flag = socketService.isConnected();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return flag;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the steps below, which use it.
        appContext = getApplicationContext();
        LogUtils.setLogMode(AppUtils.getLogLevel(appContext));
        updateManager = new DownloadIdStore(appContext);
        broadcastManager = LocalBroadcastManager.getInstance(appContext);
        initDatabase();
        instance = this;
        mainHandler = new Handler();
        // Work posted to workerHandler runs on this thread's looper, off the main thread.
        HandlerThread thread = new HandlerThread("ApplicationWorkerThread");
        thread.start();
        workerHandler = new Handler(thread.getLooper());
        startSocketService();
        // Installed after the service is started, so a crash in the earlier onCreate steps is not
        // caught by this handler.
        initCrashHandler();
        // Writes the int 1 under "if_update_now" on every process start.
        PreferenceHelper.getInstance().put(appContext, 1, "if_update_now");
    }
}
