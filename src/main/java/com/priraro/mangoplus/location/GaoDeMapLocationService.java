/*
 * Background service that receives AMap network-location fixes every 30 seconds, keeps the newest
 * one and pushes it outward. onCreate obtains the location manager, starts requests and registers
 * a Wi-Fi receiver that asks for a fix again on connect; onDestroy releases both. Each successful
 * fix goes to handleLocation. It drops fixes older than the last one, then saves the position to
 * preferences and the member table and broadcasts a member-location update. It uploads a footprint
 * only when the fix time changed, or when a repeated fix arrives more than ten minutes after the
 * last recorded arrival. The binder returned by onBind wraps this service.
 */
package com.priraro.mangoplus.location;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.priraro.mangoplus.beans.socket.location.PositionReport;
import com.priraro.mangoplus.db.dao.CircleMemberDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.socket.packages.FootPrintPackage;
import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.BroadcastUtils;
import com.priraro.mangoplus.utils.LogUtils;
import com.priraro.mangoplus.utils.PreferenceHelper;

import org.bugaxx.util.JsonObjectUtil;

/**
 * 高德地图定位服务
 */
public class GaoDeMapLocationService extends Service implements AMapLocationListener {

    static final String TAG = GaoDeMapLocationService.class.getSimpleName();

    /**
     * 位置更新的最小移动距离, 单位是米
     */
    private float minDistance = 10;

    private float lastDistance = 0;

    /**
     * 该变量标识上次收到的定位服务发来的位置的位置时间
     */
    private long lastPositionTime = 0;

    /**
     * 该变量记录上次收到定位数据的时间
     */
    private long lastReceivedTime = 0;

    /**
     * Created in onCreate and set to null by stopLocation; requestLocation dereferences it, so
     * requests only work between those two points.
     */
    private LocationManagerProxy locationManager=null;

    /**
     * Returned from every onBind call and built with a reference to this service.
     */
    private LocationBinder binder = new LocationBinder(this);

    /**
     * Removing this listener before registering again keeps repeated calls, such as one per Wi-Fi
     * reconnect, from stacking registrations. Fixes come from the "lbs" provider at a 30,000 ms
     * interval with the given distance in metres.
     */
    private void requestLocation(float distance){
        LogUtils.debug(TAG, "requestLocationData");
        locationManager.removeUpdates(this);
        locationManager.requestLocationData("lbs", 30*1000, distance, this);
    }

    /**
     * Called only for fixes whose error code is 0. Preferences, the database and the UI broadcast
     * are updated for every fix that is not older than the last one; the server upload is gated
     * separately by needUpline.
     */
    private void handleLocation(AMapLocation location){
        LogUtils.debug(TAG, "handleLocationSuccess");
        double latitude = location.getLatitude(); //获取纬度
        double longitude = location.getLongitude(); //获取经度
        long positionTime = location.getTime();//获取定位时间
        long receivedTime = System.currentTimeMillis();  //获取当前时间

        float speedKMPerHour  = location.getSpeed();
        String provider 	= location.getProvider();

        LogUtils.debug(TAG,"latitude:"+latitude);
        LogUtils.debug(TAG,"longitude:"+longitude);
        LogUtils.debug(TAG,"positionTime:"+positionTime);
        LogUtils.debug(TAG, "speed : " + speedKMPerHour);

        // Stays empty when the fix has no extras. If extras exist but lack "desc", address becomes
        // null and is stored that way.
        String address = "";

        Bundle locBundle = location.getExtras();
        if (locBundle != null) {
            address = locBundle.getString("desc");
            if (address != null) {
                address = address.replaceAll(" ", "");
            }
        }

        //判断位置是否发生变换，如果新的位置时间比旧位置时间还旧，则丢弃
        if(positionTime >= lastPositionTime){
            // A fix older than lastPositionTime never reaches here. With lastPositionTime 5000, a
            // fix stamped 4000 is dropped, one stamped 5000 is a repeat and one stamped 6000 is
            // new.
            boolean needUpline=false;
            if(positionTime != lastPositionTime){
                //位置发生变化，采集数据上传服务器
                LogUtils.debug(TAG, "位置发生变化");
                needUpline=true;
                lastPositionTime = positionTime;
                lastReceivedTime = receivedTime;
            }else{
                //位置没有发生变化，重复的定位数据
                LogUtils.info(TAG, "位置未发生改变，重复的定位数据， positionTime = " + positionTime);
                // A repeated fix is uploaded only when more than 600,000 ms have passed since the
                // last recorded arrival. With lastReceivedTime 1,000,000, a repeat at 1,600,000 is
                // not sent; one at 1,600,001 is sent and restarts the window.
                if(isIntervalExceeded(lastReceivedTime,receivedTime,600000L)){
                    lastReceivedTime = receivedTime;
                    needUpline = true;
                }
            }
            // 保存地址和经纬度数据到本地
            PreferenceHelper.getInstance().putAll(this, new Object[]{String.valueOf(latitude), String.valueOf(longitude), address, location.getProvince()}, new String[]{"current_lat", "current_lon", "current_address", "current_province"});

            // 更新数据库
            String userId = PreferenceHelper.getInstance().getStringOrEmpty(this, "user_id");
            // Runs for repeated fixes as well; the time written is the fix's own position time,
            // formatted, not the arrival time.
            InstanceFactory.createInstance(CircleMemberDao.class)
                    .updateLocationByMember(userId, location.getLongitude(), location.getLatitude(), address, AppUtils.getInstance().formatDateTime(positionTime));

            // 更新UI
            BroadcastUtils.sendBroadcastWithExtra(this, "com.priraro.mangoplus.SingleMemberLocationUpdate", "member_id", userId);

            // Accuracy, speed and bearing are widened from float to double, and the report is
            // serialized to JSON and sent as a FootPrintPackage.
            if (needUpline) {
                // 更新服务器
                PositionReport positionReport = new PositionReport(
                        userId,
                        positionTime,
                        longitude,
                        latitude,
                        0.0,
                        null,
                        (double) location.getAccuracy(),
                        (double) location.getSpeed(),
                        (double) location.getBearing());
                FootPrintPackage packge = new FootPrintPackage(JsonObjectUtil.createJson(positionReport));
                packge.send();
            }
        }
    }

    /**
     * 判断两个时间点的间隔是否超过 timeSpan
     */
    private boolean isIntervalExceeded(long startTime,long endTime,long timeSpan){
        // Uses the absolute difference, so argument order does not matter. The test is strict: a
        // gap exactly equal to timeSpan returns false.
        long a = endTime-startTime;
        a = a<0?-a:a;
        return (a-timeSpan)>0;
    }

    /**
     * Tolerates a null manager and leaves the field null afterwards.
     */
    private void stopLocation() {
        LogUtils.debug(TAG, "stopLocation");
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager.destroy();
        }
        locationManager = null;
    }

    /**
     * Entry point used by onCreate and the Wi-Fi receiver, always with minDistance of 10 metres.
     */
    public void requestLocation(){
        this.requestLocation(this.minDistance);
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.debug(TAG, "onBind");
        return binder;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.info(TAG, "onCreate");
        // The manager must exist before requestLocation, which dereferences it; GPS is switched
        // off only after the request is registered.
        locationManager = LocationManagerProxy.getInstance(this);
        requestLocation();
        locationManager.setGpsEnable(false);

        // 注册监听wifi变化
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(wifiReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.info(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }



    @Override
    public void onDestroy() {
        LogUtils.error(TAG, "onDestroy");
        stopLocation();

        unregisterReceiver(wifiReceiver);

        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.debug(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    /**
     * The plain android.location callbacks are left empty; fixes are handled only by the
     * AMapLocation overload below.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Reacts only to network-state broadcasts carrying connected network info, and then asks for a
     * fresh fix.
     */
    private BroadcastReceiver wifiReceiver = new android.content.BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info != null && info.isConnected()) {
                    LogUtils.debug(TAG, "Wifi is connected: " + info);
                    LogUtils.debug(TAG, "连上WIFI，请求一次定位");
                    requestLocation();
                }
            }
        }
    };

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Null is checked first, so the error accessors are reached only for a non-null location.
        // Error code 0 means success; any other code is logged with its message.
        if (location != null && location.getAMapException().getErrorCode() == 0) {
            LogUtils.debug(TAG,"定位成功");
            handleLocation(location);
        } else if (location == null) {
            LogUtils.error(TAG,"定位失败");
        } else {
            LogUtils.error(TAG,"定位失败，" + " errCode:" + location.getAMapException().getErrorCode() + " errMsg:" + location.getAMapException().getErrorMessage());
        }
    }
}
