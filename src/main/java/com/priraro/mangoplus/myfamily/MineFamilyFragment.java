/*
 * Drives the family tools page. Four rows share one click handler that opens the coordinate,
 * gather, notice and web screens, and scan results are routed to the circle or user info screen. A
 * red dot on the notice row shares state with the event_alarm preference and with local
 * broadcasts. It appears when the preference is 1 or a create broadcast arrives, and hides on a
 * read broadcast or when the notice row is opened. The receiver is registered in onCreateView and
 * unregistered in onDestroy, and analytics page timing runs from onResume to onPause.
 */
package com.priraro.mangoplus.myfamily;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amap.api.maps.model.LatLng;
import com.priraro.mangoplus.R;
import com.priraro.mangoplus.app.KidWatchApplication;
import com.priraro.mangoplus.commview.MPFragment;
import com.priraro.mangoplus.commview.WebViewActivity;
import com.priraro.mangoplus.mainframe.MainFramesActivity;
import com.priraro.mangoplus.mainframe.startgather.AllGatherActivity;
import com.priraro.mangoplus.scan.ScanningInfoCircleActivity;
import com.priraro.mangoplus.scan.ScanningInfoNumberActivity;
import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.PreferenceHelper;
import com.priraro.mangoplus.utils.ToastUtils;
import com.priraro.mangoplus.utils.UserGuide;
import com.umeng.analytics.MobclickAgent;

/**
 * 文件说明 我的家庭页面
 *
 */
public class MineFamilyFragment extends MPFragment implements View.OnClickListener {

    /**
     * Notice-row badge. It is null until onCreateView runs, and the click handler and receiver
     * check for null before using it.
     */
    ImageView redDot;

    /**
     * Prefers the host activity and falls back to the application context once the fragment is
     * detached, so intents and toasts still get a context.
     */
    private Context getContextOrApp() {
        return getActivity() != null ? getActivity() : KidWatchApplication.getAppContext();
    }

    /**
     * Routes results by request code. Code 13 carries a scan result, and 4 is the code this
     * fragment uses when opening the scan info screens. The superclass is called last for every
     * code.
     */
    @SuppressWarnings("deprecation")
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        switch (requestCode) {
            case 4:
                if (data != null) {
                    String changeCircle = data.getStringExtra("change");
                    if ("change".equals(changeCircle)) {

                    }
                }

                break;
            // Scan result handling: the code is split on underscores and its second part picks the
            // target, matched ignoring case. For example, "abc_CIRCLE_1" opens the circle info
            // screen with the whole code as circle_id. "abc_USER" opens the user info screen with
            // the whole code as user_id plus the current circle id. Any other type shows an
            // invalid QR code toast.
            case 13:
                // A cancelled scan or missing data does nothing; only RESULT_OK with an intent is
                // read.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Bundle bundle = data.getExtras();
                    String code = bundle.getString("result");
                    // A null result string shows a scan-failed toast.
                    if (code != null) {
                        // Trailing empty parts are dropped by split, so a code with no underscore,
                        // or one like "abc_", gives fewer than two parts and shows the invalid QR
                        // code toast with the "l" flag.
                        String[] codeName = code.split("_");
                        if (codeName.length >= 2) {
                            String type = codeName[1];
                            if ("CIRCLE".equalsIgnoreCase(type)) {
                                Intent intent = new Intent(getContextOrApp(), ScanningInfoCircleActivity.class);
                                intent.putExtra("circle_id", code);
                                // Both info screens are started with request code 4, so their
                                // results come back to case 4.
                                startActivityForResult(intent, 4);
                            } else if ("USER".equalsIgnoreCase(type)) {
                                Intent intent = new Intent(getContextOrApp(), ScanningInfoNumberActivity.class);
                                intent.putExtra("user_id", code);
                                intent.putExtra("circle_id", AppUtils.getInstance().getCurrentCircleId(getContextOrApp()));
                                startActivityForResult(intent, 4);
                            } else {
                                ToastUtils.showToast(getContextOrApp(), "无效的二维码", "s");
                            }
                        } else {
                            ToastUtils.showToast(getContextOrApp(), "无效的二维码", "l");
                        }
                    } else {
                        ToastUtils.showToast(getContextOrApp(), "扫描失败", "s");
                    }
                }
                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the screen for the tapped row. The coordinate and notice branches read the current
     * circle id from the host MainFramesActivity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coordinate_layout:
                LatLng location = null;
                // The coordinate screen opens only when the map fragment exists and reports a
                // current position; otherwise the tap does nothing.
                if (((MainFramesActivity) getContextOrApp()).getMapFragment() != null) {
                    location = ((MainFramesActivity) getContextOrApp()).getMapFragment().getCurrentLatLng();
                }
                if (location != null) {
                    // circle_id, lat and lon travel to the coordinate screen in one bundle.
                    Intent coorIntent = new Intent(getContextOrApp(), CoordinateCircleContainerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("circle_id", ((MainFramesActivity) getContextOrApp()).currentCircleId);
                    bundle.putDouble("lat", location.latitude);
                    bundle.putDouble("lon", location.longitude);
                    coorIntent.putExtras(bundle);
                    startActivity(coorIntent);
                }
                break;
            case R.id.gather_layout:
                startActivity(new Intent(getContextOrApp(), AllGatherActivity.class));
                break;
            case R.id.notice_layout:
                // Opening the notice list clears the badge on screen and sets event_alarm to 0, so
                // later onCreateView calls keep it hidden.
                if (redDot != null && redDot.getVisibility() == View.VISIBLE) {
                    redDot.setVisibility(View.INVISIBLE);
                }
                PreferenceHelper.getInstance().put(getContextOrApp(), 0, "event_alarm");
                Intent intent = new Intent(getContextOrApp(), HouseworkActivity.class);
                intent.putExtra("circle_id", ((MainFramesActivity) getContextOrApp()).currentCircleId);
                startActivity(intent);
                break;
            case R.id.mango_OA_layout:
                Intent webViewActivity = new Intent(getContextOrApp(), WebViewActivity.class);
                String serverHost = AppUtils.getServerHost(getContextOrApp());
                String userId = AppUtils.getInstance().getUserId(getContextOrApp());
                // Builds a jump URL on the configured server host. It carries the user's token,
                // the user id, fixed from and to operation ids, and the target page in the url
                // parameter, and is shown in the web view screen with a fixed title.
                String urlOA = serverHost + "/mp/account/jump"
                        + "?token=" + AppUtils.getInstance().getToken(getContextOrApp()) + "&user_id=" + userId + "&from_client_operation_id=1"
                        + "&to_client_operation_id=10"
                        + "&url=http://203.0.113.10:1024/dashboard/index";
                Bundle bundleOA = new Bundle();
                bundleOA.putString("url", urlOA);
                bundleOA.putString("title", "示例公司OA");
                webViewActivity.putExtras(bundleOA);
                getContextOrApp().startActivity(webViewActivity);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_fragment, container, false);

        view.findViewById(R.id.coordinate_layout).setOnClickListener(this);
        view.findViewById(R.id.gather_layout).setOnClickListener(this);
        view.findViewById(R.id.notice_layout).setOnClickListener(this);
        view.findViewById(R.id.mango_OA_layout).setOnClickListener(this);
        redDot = (ImageView) view.findViewById(R.id.dot);
        redDot.setVisibility(View.INVISIBLE);
        // The badge shows only when event_alarm is exactly 1; a missing preference reads as -1
        // and, like 0, keeps the badge hidden.
        int eventAlarm = PreferenceHelper.getInstance().getInt2(getContextOrApp(), "event_alarm", -1);
        if (eventAlarm == 1) {
            redDot.setVisibility(View.VISIBLE);
        }

        // Registered on the application's broadcast manager for the housework create and read
        // actions; onDestroy unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.priraro.mangoplus.houseworkCreate");
        filter.addAction("com.priraro.mangoplus.houseworkRead");
        KidWatchApplication.getBroadcastManager().registerReceiver(receiver, filter);

        // Show user guide
        if (getActivity() != null) {
            // The scope waypoint guide is shown over the main frame root view only while the
            // fragment is attached.
            UserGuide.showScopeWayPointGuide(getActivity(), R.id.main_frame_root_view);
        }
        return view;
    }

    /**
     * Held in a field so the same instance can be unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // A create broadcast shows the dot and the read broadcast (leaving the alarm list)
            // hides it. The visibility checks skip updates that would change nothing.
            if ("com.priraro.mangoplus.houseworkCreate".equals(arg1.getAction())) {
                if (redDot != null && redDot.getVisibility() != View.VISIBLE) {
                    redDot.setVisibility(View.VISIBLE);
                }
            } else if ("com.priraro.mangoplus.houseworkRead".equals(arg1.getAction())) {
                if (redDot != null && redDot.getVisibility() == View.VISIBLE) {
                    redDot.setVisibility(View.INVISIBLE);
                }
            }
        }
    };

    /**
     * Unregistering here matches the registration in onCreateView, so the application-wide manager
     * no longer holds this fragment's receiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        KidWatchApplication.getBroadcastManager().unregisterReceiver(receiver);
    }

    /**
     * Ends the analytics page timer that onResume starts under the same toolPage name.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("toolPage");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("toolPage");
    }
}
