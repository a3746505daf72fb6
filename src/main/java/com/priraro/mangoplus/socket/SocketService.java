/*
 * Android service that owns the long-lived socket connection, its authentication, heartbeat and
 * acknowledgement timers, and rebroadcasts received packets. onCreate builds the SocketClient and
 * a worker HandlerThread; onStartCommand arms a watchdog alarm and, when a user id is known, calls
 * resetConnection to schedule a connect. After a successful CONN reply, queued NEEDACK packets are
 * resent, authentication is marked, and the heartbeat task is posted for 180 s later. Outgoing
 * NEEDACK packets stay in pendingMessages until a CONFIRMCMD with their msgid removes them, each
 * with a 600 s timer; incoming IMCMD and NotifyCMD packets are deduplicated by id before being
 * rebroadcast.
 */
package com.priraro.mangoplus.socket;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.LoadingCache;
import com.priraro.mangoplus.R;
import com.priraro.mangoplus.app.KidWatchApplication;
import com.priraro.mangoplus.beans.circle.KeyedList;
import com.priraro.mangoplus.beans.socket.common.ConnectResponse;
import com.priraro.mangoplus.beans.socket.common.LoginRequest;
import com.priraro.mangoplus.beans.socket.common.MsgBoxRequest;
import com.priraro.mangoplus.beans.socket.chat.ChatResponse;
import com.priraro.mangoplus.mainframe.MainFramesActivity;
import com.priraro.mangoplus.socket.packages.ConfirmReqPacket;
import com.priraro.mangoplus.socket.packages.Packet;
import com.priraro.mangoplus.socket.packages.SocketAuthReqPacket;
import com.priraro.mangoplus.socket.packages.SocketHeartBeatReqPacket;
import com.priraro.mangoplus.utils.LogUtils;
import com.priraro.mangoplus.utils.PreferenceHelper;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

import org.bugaxx.util.DatetimeUtil;
import org.bugaxx.util.JsonObjectUtil;
import org.bugaxx.util.StringTools;

public class SocketService extends Service {

	static final String logTag = SocketService.class.getSimpleName();

	// 能够在无锁的情况下更新的Integer
	static final AtomicInteger sequenceCounter = new AtomicInteger(0);

	/**
	 * Maps a listener id to a notification id loaded by SequenceLoader; at most five entries are
	 * kept, and an evicted listener id is loaded again on its next use.
	 */
	static final LoadingCache notificationIdCache = CacheBuilder.newBuilder().maximumSize(5).build(new SequenceLoader());

	/** 记录最近一段时间接收到的socket消息id */
	private static Set receivedMsgIds = Collections.synchronizedSet(new BoundedStringSet());

	/** We'll post these handlers to this handler. */
	Handler workerHandler;

	/**
	 * Created in onCreate, which runs on the main thread, so notification runnables posted here
	 * run on the main looper; resetConnection and onDestroy clear them.
	 */
	Handler mainHandler;

	/** socket 连接的抽象对象引用 */
	SocketClient connection = null;

	/** pending messages */
	KeyedList pendingMessages = new KeyedList();

	/** 通知图标点击后跳转到的intent */
	private PendingIntent notificationIntent = null;

	/** 本地的心跳任务 */
	Runnable heartBeatTask = new HeartBeatRunnable(this);

	/** 心跳超时检查任务 */
	HeartBeatTimeoutRunnable heartBeatTimeoutTask = null;

	/** 认证超时 */
	private Runnable authTimeoutTask = new AuthTimeoutRunnable(this);

	/* 连接回调 */
	SocketCallback connectionCallback = new ServiceSocketCallback(this);

	/********************************************************************
	 * 
	 * 内部的工作方法
	 * 
	 ********************************************************************/

	private void fireHeartBeatTimeoutCheck(long delayMillis) {
		// The non-null task marks an outstanding check; it is set back to null only by a KA or
		// CONFIRMCMD reply or by resetConnection, so calls in between are ignored rather than
		// moving the deadline.
		if (heartBeatTimeoutTask == null) {
            LogUtils.debug(logTag, "fireHeartBeatTimeoutCheck, if no response, reconn at " + DatetimeUtil.now().plusMillis(delayMillis));
            heartBeatTimeoutTask = new HeartBeatTimeoutRunnable(this);
            workerHandler.postDelayed(heartBeatTimeoutTask, delayMillis);
        } else {
			
			LogUtils.debug(logTag, "fireHeartBeatTimeoutCheck, already timing, ignore");
		}
	}

	/**
	 * These static entry points let other classes in the package call the instance methods
	 * resetConnection, processPacket and sendSocketTimeoutBroadcast.
	 */
	static void accessResetConnection(SocketService service, long delayMillis) {
		service.resetConnection(delayMillis);
	}

	static void accessProcessPacket(SocketService service, Packet packet, byte[] data) {
		service.processPacket(packet, data);
	}

	static void accessSendSocketTimeoutBroadcast(SocketService service, String cmd, String msgid) {
		service.sendSocketTimeoutBroadcast(cmd, msgid);
	}

	void processPacket(Packet packet, byte[] data) {
		// A null packet gets neither a confirm nor a broadcast.
		if (packet == null) {
			return;
		}

		// Cleared only for duplicate IMCMD or NotifyCMD ids, so every other packet, including
		// unknown commands, is rebroadcast.
		boolean sendBroad = true;

        if ("IMCMD".equals(packet.cmd)) {
            // The id is recorded before dispatch, so a second copy with the same packetId is
            // neither notified nor rebroadcast.
            if (receivedMsgIds.contains(packet.packetId)) {
                LogUtils.debug(logTag, "processPacket: 忽略重复的msgid=" + packet.packetId);
                sendBroad = false;
            } else {
                receivedMsgIds.add(packet.packetId);

                dispatchImMessage(packet);
            }
        } else if ("NotifyCMD".equals(packet.cmd)) {
            // NotifyCMD is only deduplicated here; it has no local dispatch and reaches listeners
            // through the broadcast.
            if (receivedMsgIds.contains(packet.packetId)) {
                LogUtils.debug(logTag, "processPacket: 忽略重复的msgid=" + packet.packetId);
                sendBroad = false;
            } else {
                receivedMsgIds.add(packet.packetId);
            }
        } else if ("CONN".equals(packet.cmd)) {

            // 已收到认证回复，取消认证超时检查
            workerHandler.removeCallbacks(authTimeoutTask);

            // ret 0 means success; a parse failure or any other ret only logs, leaving the
            // connection unauthenticated and no heartbeat scheduled.
            ConnectResponse response = JsonObjectUtil.parseJson(packet.body, ConnectResponse.class);
            if (response != null && response.ret == 0) {
                LogUtils.debug(logTag, "processPacket: SocketAuthResp OK");

                // 认证成功，发送阻塞的queue中的请求包
                synchronized (pendingMessages) {
                    // Pending packets are resent in index order but stay in the list; they leave
                    // it only when a matching CONFIRMCMD arrives, and fireMessageSendTimeout
                    // ignores packets whose timer is already running.
                    int csize = pendingMessages.size();
                    if (csize > 0) {

                        for (int i = 0; i < csize; i++) {

                            PendingPacket pendingMessage = (PendingPacket) pendingMessages.get(i);

                            // 发送消息
                            connection.sendPacket(pendingMessage.packet);

                            fireMessageSendTimeout(pendingMessage, 600000L);
                        }
                        LogUtils.debug(logTag, "processPacket，send data after socket auth, fireHeartBeatTimeoutCheck");
                        // The 20 s reply check is armed here only when something was resent.
                        fireHeartBeatTimeoutCheck(20000L);
                    }
                }
                // Once set, sendData arms the heartbeat reply check directly for new NEEDACK
                // packets.
                connection.setAuthSuccess(true);

                // Start A Heart Beat Cycle
                scheduleHeartBeat();
            } else {
                LogUtils.error(logTag, "连接认证失败");
            }
        } else if ("KA".equals(packet.cmd)) {
            LogUtils.debug(logTag, "processPacket: HeartBeatResp OK, next at "
                    + DatetimeUtil.now().plusMillis(180000L));

            // A heartbeat reply cancels and nulls the reply check, so the next
            // fireHeartBeatTimeoutCheck can start a fresh one.
            workerHandler.removeCallbacks(heartBeatTimeoutTask);
            heartBeatTimeoutTask = null;
        } else if ("CONFIRMCMD".equals(packet.cmd)) {
            LogUtils.debug(logTag, "processPacket, get CONFIRM packet");
            MsgBoxRequest msgBox = JsonObjectUtil.parseJson(packet.body, MsgBoxRequest.class);
            if (msgBox != null) {
                synchronized (pendingMessages) {

                    // The confirm's msgid is the key used in sendData; the matching entry's ack
                    // timer is cancelled, and an unknown msgid, e.g. one already confirmed, is
                    // only logged.
                    PendingPacket removed = (PendingPacket) pendingMessages.remove(msgBox.msgid);

                    if (removed != null) {
                        workerHandler.removeCallbacks(removed.timeoutTask);
                        removed.timeoutTask = null;
                    } else {
                        LogUtils.debug(logTag, "processPacket, no pending message for msgid : " + msgBox.msgid);
                    }
                }
            } else {
                LogUtils.error(logTag, "json parse error");
            }

            // Any CONFIRMCMD also clears the heartbeat reply check, even when its JSON failed to
            // parse.
            workerHandler.removeCallbacks(heartBeatTimeoutTask);
            heartBeatTimeoutTask = null;
        }

        // 处理消息自动确认
        String msgid = packet.packetId;
        // This runs for every command including duplicates, so a NEEDACK message seen twice is
        // still confirmed each time.
        if (StringTools.isNotEmpty(msgid) && msgid.startsWith("NEEDACK")) {
            LogUtils.debug(logTag, "msg confirm, msgid : " + msgid);
            Packet confirmPacket = new ConfirmReqPacket(packet.cmd, packet.packetId);
            sendData(confirmPacket);
        }

        // 在这里把接收到的数据包发送到broadcast组播，重复的消息不再发送
        if (sendBroad) {
            // The raw bytes go to SocketDataBroadcastReceiver as a data_type 0 broadcast.
            sendDataBroadcast(data);
        }
	}

	/**
	 * The packet's timeoutTask field both holds the timer and guards against arming it twice; the
	 * CONFIRMCMD branch cancels it and sets it back to null.
	 */
	private void fireMessageSendTimeout(PendingPacket pendingMessage, long delayMillis) {
		if (pendingMessage.timeoutTask == null) {
			LogUtils.debug(logTag, "fireMessageSendTimeout, start timing, msgid : " + pendingMessage.packet.packetId);
			AckTimeoutTask timer = new AckTimeoutTask(this, pendingMessage);
			workerHandler.postDelayed(timer, delayMillis);
			pendingMessage.timeoutTask = timer;
		} else {
			LogUtils.debug(logTag, "fireMessageSendTimeout, already timing, ignore, msgid : " + pendingMessage.packet.packetId);
		}
	}

	/**
	 * The receiver turns this data_type 1 broadcast into a socketMessageTimeout broadcast carrying
	 * the same cmd and msgid.
	 */
	void sendSocketTimeoutBroadcast(String cmd, String msgid) {
		Intent i = new Intent(this, SocketDataBroadcastReceiver.class);
		i.setAction("com.priraro.mangoplus.socket.socketservice.data");
		i.putExtra("data_type", 1);
		i.putExtra("cmd", cmd);
		i.putExtra("msgid", msgid);
		sendBroadcast(i);
	}

	/** 有消息新消息时,在通知栏发出一个通知 */
	@SuppressWarnings("deprecation")
	final void showNotification(String extra, String nickName, String message, String listenerId) {
		NotificationManager mgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		Notification nofity = new Notification();

		// 设置图标
		nofity.icon = R.drawable.top_logo;

		// 设置声音，振动
		nofity.sound = Uri.parse("android.resource://com.example.demo/raw/dida");
		nofity.flags |= Notification.FLAG_AUTO_CANCEL;
		nofity.defaults |= Notification.DEFAULT_SOUND;
		nofity.defaults |= Notification.DEFAULT_VIBRATE;
		nofity.ledOnMS = 1000;
		nofity.ledOffMS = 1000;
		nofity.flags |= Notification.FLAG_SHOW_LIGHTS;
		// The ticker text is "nickname: message", and it is reused as the content text below.
		nofity.tickerText = nickName + ": " + message;
		nofity.when = System.currentTimeMillis();

		// 设置点击通知要打开的Activity
		Intent i = new Intent(this, MainFramesActivity.class);
		i.setAction("ACTION_START_FROM_SERVICE_NOTIFICATION");
		i.putExtra("KEY_NOTIFICATION_LISTENER_ID", listenerId);
		// The hash can be negative and is negated, e.g. -123456 becomes 123456; distinct listener
		// ids give distinct request codes, so with flags 0 each listener keeps its own
		// PendingIntent and extra instead of reusing a matching one.
		int requestCode = listenerId.hashCode();
		if (requestCode < 0)
			requestCode = -requestCode;

		LogUtils.info(logTag, "requestCode = " + requestCode);
		notificationIntent = PendingIntent.getActivity(SocketService.this, requestCode, i, 0);

		// 填充数据
		nofity = Notification.Builder.recoverBuilder(this, nofity).setContentTitle(!StringTools.isEmpty(extra) ? extra : nickName)
				.setContentText(nofity.tickerText).setContentIntent(notificationIntent).build();

		// 获取通知id
		try {
			// While a listener id stays cached it maps to the same id, so a newer message from
			// that listener replaces its earlier notification.
			int notificationId = (Integer) notificationIdCache.get(listenerId);
			mgr.notify(notificationId, nofity);
		} catch (ExecutionException e) {
			LogUtils.logThrowable(logTag, e);
		}
	}

	private void sendDataBroadcast(byte[] data) {
		Intent i = new Intent(this, SocketDataBroadcastReceiver.class);
		i.setAction("com.priraro.mangoplus.socket.socketservice.data");
		i.putExtra("data_type", 0);
		i.putExtra("data", data);
		sendBroadcast(i);
	}

	/** 判断SocketService是否已经运行 */
	public static boolean isSocketServiceRunning(Context appContext) {
		ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
		// Asking for Integer.MAX_VALUE entries requests every running service; the result is true
		// if any entry has this class name.
		List<ActivityManager.RunningServiceInfo> runningServiceInfos = activityManager.getRunningServices(Integer.MAX_VALUE);
		boolean isServiceRunning = false;
		for (ActivityManager.RunningServiceInfo serviceInfo : runningServiceInfos) {
			if (SocketService.class.getName().equals(serviceInfo.service.getClassName())) {
				isServiceRunning = true;
			}
		}
		return isServiceRunning;
	}

	/**
	 * 生成待发送的PendingPacket
	 * 
	 * @param packet
	 * @return
	 */
	public static PendingPacket createMessageState(Packet packet) {
		return new PendingPacket(packet);
	}

	void fireAuthTimeoutCheck(long delayMillis) {
		LogUtils.debug(logTag, "fireAuthTimeoutCheck");
		// Removing first restarts the countdown instead of stacking a second auth timeout.
		workerHandler.removeCallbacks(authTimeoutTask);
		workerHandler.postDelayed(authTimeoutTask, delayMillis);
	}

	/**
	 * 停掉所有计时任务和待处理的回调，然后安排重新连接
	 */
	void resetConnection(long delayMillis) {
		// Heartbeat, reply-check and auth timers are cleared so none fires against the new
		// connection; pendingMessages and their ack timers are kept, so queued packets are resent
		// after the next successful CONN.
		workerHandler.removeCallbacks(heartBeatTask);
		workerHandler.removeCallbacks(heartBeatTimeoutTask);
		workerHandler.removeCallbacks(authTimeoutTask);

		// 移除listener消息响应的回调
		mainHandler.removeCallbacksAndMessages(null);

		heartBeatTimeoutTask = null;
		connection.scheduleReconnect(delayMillis);
	}

	/**
	 * 分发消息
	 * 
	 * @param packet
	 */
	private void dispatchImMessage(Packet packet) {
        if ("IMCMD".equals(packet.cmd)) {

            ChatResponse messageResponse = JsonObjectUtil.parseJson(packet.body, ChatResponse.class);

            if (messageResponse != null) {
                String senderId = messageResponse.sender_from;
                String nickName = messageResponse.sender_nickname;
                String listenerid = messageResponse.getListenerid();

                // A notification is shown only for a non-empty listener id that differs from the
                // stored imactivity_foreground_id preference, which defaults to empty.
                String curImactivityId = PreferenceHelper.getInstance().getString2(SocketService.this, "imactivity_foreground_id", "");

                if (!TextUtils.isEmpty(listenerid) && !curImactivityId.equals(listenerid)) { // 当前ImActivity不处于前台时,显示通知

                    String datatype = messageResponse.getDatatype();
                    if ("TEXT".equals(datatype)) {
                        // A TEXT payload is itself JSON whose "text" field is the content;
                        // unparsable data shows no notification.
                        JSONObject obj = JsonObjectUtil.parseJson(messageResponse.getData());

                        if (obj != null) {
                            String content = obj.getString("text");
                            mainHandler.post(new SendMessageRunnable(SocketService.this, senderId, nickName, content,
                                    listenerid));
                        }

                    } else if ("AUDIO".equals(datatype)) {
                        mainHandler.post(new VoiceMessageRunnable(SocketService.this, senderId, nickName, listenerid));
                    } else if ("IMAGE".equals(datatype)) {
                        mainHandler.post(new PictureMessageRunnable(SocketService.this, senderId, nickName, listenerid));
                    } else {
                        LogUtils.debug(logTag, "onSocketResponse, datatype :" + datatype);
                    }
                }
            }
        }
	}

	private void scheduleHeartBeat() {
		// Removing first keeps only one heartbeat pending; 180000 ms is three minutes.
		workerHandler.removeCallbacks(heartBeatTask);
		workerHandler.postDelayed(heartBeatTask, 180000L);
	}

	/** 初始化AlarmManager */
	private void startAlarmManager() {
		LogUtils.debug(logTag, "startAlarmManager");
		AlarmManager mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent intent = new Intent(SocketService.this, SocketWatchdogBroadcastReceiver.class);
		intent.setAction("com.priraro.mangoplus.socket.socketservice.destroy");
		// The same request code 0 and intent yield the same PendingIntent each call, so cancel
		// drops the previous alarm before the repeating one is set; it first fires in five
		// minutes, then every five minutes, on RTC, which does not wake the device.
		PendingIntent sender = PendingIntent.getBroadcast(SocketService.this, 0, intent, 0);
		long firstime = System.currentTimeMillis() + DateUtils.MINUTE_IN_MILLIS * 5;

		mAlarmManager.cancel(sender);

		mAlarmManager.setRepeating(AlarmManager.RTC, firstime, DateUtils.MINUTE_IN_MILLIS * 5, sender);
	}

	/********************************************************************
	 * 
	 * 以下是跟服务器的数据交互方法
	 * 
	 ********************************************************************/

	/**
	 * 发送socket连接认证包
	 */
	final void sendConnAuthReq() {
		LogUtils.debug(logTag, "sendConnAuthReq");
		LoginRequest request = new LoginRequest();
		// The user id comes from preferences, falling back to the application and then being
		// stored back.
		String userId = PreferenceHelper.getInstance().getStringOrEmpty(SocketService.this, "user_id");
		if (TextUtils.isEmpty(userId)) {
			userId = KidWatchApplication.getInstance().getUserIdString();
			PreferenceHelper.getInstance().put(SocketService.this, userId, "user_id");
		}
		String token = PreferenceHelper.getInstance().getStringOrEmpty(SocketService.this, "token");

		// Without both values no auth packet is sent and no auth timer is armed, so the connection
		// stays unauthenticated.
		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
			LogUtils.error(logTag, "sendConnAuthReq, userId or token is empty, not send");
		} else {

			request.id = userId;
			request.type = "USER";
			request.connType = "LONG";
			request.token = token;
			request.terminal_type = "ANDROID_PHONE";

			Packet connAuth = new SocketAuthReqPacket(request);
			// The auth packet goes straight to the connection rather than through sendData, so it
			// is never tracked in pendingMessages.
			connection.sendPacket(connAuth);

			// 确认认证是否成功
			this.fireAuthTimeoutCheck(10000L);
		}
	}

	/**
	 * 发送心跳测试包
	 */
	final void sendHeartBeatReq() {
		LogUtils.debug(logTag, "sendHeartBeatReq");
		Packet heartBeat = new SocketHeartBeatReqPacket();
		// Heartbeats bypass sendData and are never tracked as pending; only the 20 s reply check
		// watches them.
		connection.sendPacket(heartBeat);

		// 心跳包发送后，就检查这次包回复是否及时
		LogUtils.debug(logTag, "sendHeartBeatReq， fireHeartBeatTimeoutCheck");
		fireHeartBeatTimeoutCheck(20000L);
	}

	/**********************************************************************************
	 * 
	 * 以下为SOCKET的业务相关方法，与数据流的底层收发无关。提供给Receiver使用。
	 * 
	 **********************************************************************************/

	/**
	 * 发送数据包
	 * @param packet  目标数据包
	 */
	void sendData(Packet packet) {
		LogUtils.debug(logTag, "sendData, cmd : " + packet.cmd + " , msgid : " + packet.packetId + " json : " + packet.body);
		// Only ids with the NEEDACK prefix are tracked and timed; any other packet is just sent.
		if (packet.packetId.startsWith("NEEDACK")) {

			// 要收到请求回复的包都缓存起来，并检查是否超时
			PendingPacket message = SocketService.createMessageState(packet);

			synchronized (pendingMessages) {
				// The entry is keyed by packetId, the msgid a later CONFIRMCMD carries.
				pendingMessages.put(packet.packetId, message);
			}

			fireMessageSendTimeout(message, 600000L);

			// 如果认证已经成功，直接发送对请求包的HEART_BEAT监控
			if (connection.isAuthSuccess()) {
				LogUtils.debug(logTag, "sendData，fireHeartBeatTimeoutCheck");
				fireHeartBeatTimeoutCheck(20000L);
			}
		}

		// 发送请求包
		connection.sendPacket(packet);
	}

	/********************************************************************
	 * 
	 * 以下为服务启动，绑定，解绑，销毁的方法实现
	 * 
	 ********************************************************************/

	@Override
	public IBinder onBind(Intent intent) {
		LogUtils.debug(logTag, "SocketService, onBind");

		// 在这里返回本地binder
		return new SocketServiceListener(this);
	}

	@Override
	public void onCreate() {
		LogUtils.debug(logTag, "onCreate");
		super.onCreate();

		/** 创建嵌套的对象 */
		connection = new SocketClient(this.getApplicationContext(), connectionCallback);

		/** 初始化工作线程 */
		HandlerThread thread = new HandlerThread("SocketService HandlerThread");
		thread.start();

		// The worker looper runs all timers and packet work off the main thread; every postDelayed
		// in this class uses it.
		workerHandler = new Handler(thread.getLooper());
		mainHandler = new Handler();
	}

	@Override
	public void onDestroy() {
		LogUtils.debug(logTag, "onDestroy");

		// The socket is closed and its select thread ended. Queued work is cleared before the
		// looper quits. The destroy broadcast then lets the watchdog restart the service.
		connection.disconnect();
		connection.handler.getLooper().quitSafely();
		workerHandler.removeCallbacksAndMessages(null);
		workerHandler.getLooper().quit();

		mainHandler.removeCallbacksAndMessages(null);

		LogUtils.debug(logTag, "send broadcast : " + "com.priraro.mangoplus.socket.socketservice.destroy");
		Intent intent = new Intent(this, SocketWatchdogBroadcastReceiver.class);
		intent.setAction("com.priraro.mangoplus.socket.socketservice.destroy");
		sendBroadcast(intent);

		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtils.debug(logTag, "onStartCommand, intent : " + intent);
		// The base Service decides the returned mode, START_STICKY on current targets, which asks
		// the system to recreate the service after it is killed.
		int resultValue = super.onStartCommand(intent, Service.START_STICKY, startId);

		// 启动AlarmManager
		startAlarmManager();

		LogUtils.debug(logTag, "######################### before sharepreference #######################");
        String userId = PreferenceHelper.getInstance().getStringOrEmpty(this, "user_id");
        if (TextUtils.isEmpty(userId)) {
            userId = KidWatchApplication.getInstance().getUserIdString();
        }

        // A connection is started only when a user id is found; each start command then resets and
        // reconnects with no delay.
        String token = userId;
        if (!TextUtils.isEmpty(token)) {
			resetConnection(0);
        } else {
            LogUtils.debug(logTag, "token is null, not connect socket");
        }

		return resultValue;
	}
}
