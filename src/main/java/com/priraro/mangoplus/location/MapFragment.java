/*
 * Shows the members of the current circle on an AMap map as avatar markers, together with a
 * horizontal member strip, waypoint pins, fence circles and a button that toggles the user's own
 * position sharing. reloadCircle is the central rebuild: it loads members from the local database
 * into members, moves the user's own entry to index 0, clears the map and the marker map, re-adds
 * one marker per member, and then starts the waypoint and inviter requests. A broadcast receiver
 * registered in onCreateView sends app-local events to handlers that either rebuild everything or
 * update a single member's list entry and marker in place. The members list, the memberMarkers map
 * keyed by member id, and currentLocation are shared by these paths; currentLocation is the origin
 * for every distance shown in an info window. Network calls go through a Volley queue created in
 * onAttach, and their responses are handled by listener objects that receive this fragment.
 */
package com.priraro.mangoplus.location;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.priraro.mangoplus.R;
import com.priraro.mangoplus.app.KidWatchApplication;
import com.priraro.mangoplus.beans.socket.common.DelayedMessage;
import com.priraro.mangoplus.beans.circle.CircleMemberMessage;
import com.priraro.mangoplus.beans.http.needlogin.CheckTelsInCircleReq;
import com.priraro.mangoplus.beans.http.needlogin.GetAllWayPointsReq;
import com.priraro.mangoplus.beans.http.needlogin.GetAllWayPointsResp;
import com.priraro.mangoplus.beans.http.needlogin.JoinCircleByInviteMemberReq;
import com.priraro.mangoplus.beans.http.needlogin.JoinCircleByInviteUnregisterMemberReq;
import com.priraro.mangoplus.beans.http.needlogin.SetCircleMemberShareReq;
import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.commview.MPFragment;
import com.priraro.mangoplus.db.dao.CircleMemberDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dao.InviterUserDao;
import com.priraro.mangoplus.db.dao.UserDao;
import com.priraro.mangoplus.db.dao.WayPointDao;
import com.priraro.mangoplus.db.dao.WayPointListDao;
import com.priraro.mangoplus.db.dao.WayPointReminderDao;
import com.priraro.mangoplus.db.dao.WayPointUpdateTimeDao;
import com.priraro.mangoplus.db.dbmodel.CircleMemberVo;
import com.priraro.mangoplus.db.dbmodel.InviterUserVo;
import com.priraro.mangoplus.db.dbmodel.UserVo;
import com.priraro.mangoplus.db.dbmodel.WayPointListVo;
import com.priraro.mangoplus.db.dbmodel.WayPointUpdateTimeVo;
import com.priraro.mangoplus.db.dbmodel.WayPointVo;
import com.priraro.mangoplus.db.helper.DbService;
import com.priraro.mangoplus.mainframe.MainFramesActivity;
import com.priraro.mangoplus.mainframe.addmember.AddMemberActivity;
import com.priraro.mangoplus.media.image.ImageLoader2;
import com.priraro.mangoplus.network.RequestManager;
import com.priraro.mangoplus.socket.packages.FootPrintPackage;
import com.priraro.mangoplus.ui.CircleDialog;
import com.priraro.mangoplus.ui.HorizontalListView;
import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.AvatarFrameMaker;
import com.priraro.mangoplus.utils.CollectionUtils;
import com.priraro.mangoplus.utils.LogUtils;
import com.priraro.mangoplus.utils.NetworkUtils;
import com.priraro.mangoplus.utils.PreferenceHelper;
import com.priraro.mangoplus.utils.ToastUtils;
import com.priraro.mangoplus.utils.UserGuide;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.bugaxx.util.JsonObjectUtil;
import org.bugaxx.util.StringTools;
import org.bugaxx.volley.RequestQueue;
import org.bugaxx.volley.toolbox.JsonObjectRequest;
import org.bugaxx.volley.toolbox.Volley;

/**
 * Acts as its own map click, marker click, info-window click, info-window adapter and map-loaded
 * listener; onCreateView registers it for all five on the AMap instance, so these callbacks only
 * run once the view exists.
 */
public class MapFragment extends MPFragment implements View.OnClickListener, AMap.InfoWindowAdapter,
        AMap.OnInfoWindowClickListener, AMap.OnMapClickListener, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener {

    private static final String TAG_NAME = MapFragment.class.getSimpleName();
    /**
     * Set in onAttach to the hosting activity; getHostContext falls back to the application
     * context while this is null.
     */
    private Context context;

    /**
     * Static, so one flag is shared by every instance of this fragment; registerReceivers sets it
     * and onDestroyView clears it.
     */
    private static boolean receiverRegistered = false;
    /**
     * Created once per fragment instance in onAttach; inviteBySms, sendInvitation, sendShareUpdate
     * and requestWayPoints post to it, while requestInviters uses RequestManager instead.
     */
    private RequestQueue requestQueue;

    /**
     * Holds CircleMemberMessage items in strip order; after moveSelfToFront the user's own entry,
     * if present, sits at index 0, and selectMember and addMemberMarker index straight into it.
     */
    @SuppressWarnings("rawtypes")
    List members = new ArrayList(); //保存数据库中查出来的数据

    /**
     * InviterUserVo rows of type "registed" for the current circle; loadCircleMembers replaces the
     * whole list, and showInviterDialog reads it by position.
     */
    @SuppressWarnings("rawtypes")
    List registeredInviters = new ArrayList();

    /**
     * InviterUserVo rows of type "unregisted"; requestInviters sends their phone numbers, and
     * removeInviter deletes entries from it.
     */
    @SuppressWarnings("rawtypes")
    List unregisteredInviters = new ArrayList();

    /**
     * Waypoints added through onWayPointAdded are appended here, each alongside its pin on the
     * map.
     */
    @SuppressWarnings("rawtypes")
    private List wayPoints = new ArrayList();

    /**
     * saves markers of the users' current location
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    Map memberMarkers = new HashMap();

    /**
     * saves radius circles by adding them to this list
     */
    @SuppressWarnings("rawtypes")
    private List radiusCircles = new ArrayList();

    /**
     * saves radius markers by adding them to this list
     */
    @SuppressWarnings("rawtypes")
    private List radiusMarkers = new ArrayList();

    private boolean visible; //记录是否显示
    /**
     * Obtained from mapView in onCreateView, so it is null until the view has been created;
     * addMemberMarker and reloadCircle check for that.
     */
    protected AMap aMap;
    /**
     * Receives the fragment lifecycle calls it needs (create, resume, pause, save state, destroy);
     * onDestroy sets it to null so that later forwards are skipped.
     */
    protected MapView mapView;

    private HorizontalListView memberListView;
    LocationListAdapter memberAdapter;
    private ImageView shareButton;
    /**
     * The user's own member entry, chosen by moveSelfToFront; null when the user is not in the
     * loaded list, which hides the share button and makes sendShareUpdate return early.
     */
    CircleMemberMessage currentMember;
    /**
     * The user's own position, used as the origin for info-window distances; it comes from the
     * user's marker, from a location update, or from the saved preferences with a fixed default
     * coordinate.
     */
    private LatLng currentLocation;
    /**
     * Position in members of the highlighted strip item; reloadCircle resets it to 0, which is the
     * user's own entry when one exists.
     */
    int selectedIndex;
    /**
     * Progress overlay shown while a share toggle request is in flight; refreshShareButton and the
     * early returns in sendShareUpdate hide it again.
     */
    RelativeLayout shareLoadingLayout;
    /**
     * The inviter popup opened most recently by showInviterDialog; removeInviter dismisses this
     * instance.
     */
    CircleDialog dialog;

    /**
     * Draws a fence circle whose radius is in metres, as AMap CircleOptions expects. Stroke and
     * fill share one RGB; the stroke is opaque (alpha FF) and the fill has alpha 0x33, which is
     * 51/255, or about 20%, so the map stays visible beneath it.
     */
    private Circle drawRadiusCircle(LatLng center, double radius) {
        int strokeColor = Color.parseColor("#FFE76153");
        int fillColor = Color.parseColor("#33E76153");
        int strokeWidth = 2;

        Circle circle = aMap.addCircle(new CircleOptions().center(center).radius(radius)
                .strokeColor(strokeColor).fillColor(fillColor).strokeWidth(strokeWidth));
        return circle;

    }

    /**
     * Anchor (0.5, 1.0) puts the icon's bottom centre on the location, so the tip of the pin marks
     * the point. The marker gets no title, so getInfoWindow returns null for it.
     */
    private Marker addCenterMarker(LatLng _loc, int id) {
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(id);
        MarkerOptions markerOption = new MarkerOptions().anchor(0.5f, 1.0f).position(_loc).icon(icon).draggable(true);

        Marker marker = aMap.addMarker(markerOption);
        return marker;
    }

    /**
     * Highlights the strip item at memberIndex and then either asks for the member's position or
     * focuses the existing marker. The index must be valid for members, or get throws.
     */
    void selectMember(int memberIndex) {
        CircleMemberMessage selectedMember = (CircleMemberMessage) members.get(memberIndex);
        // Markers are keyed by member id, and reloadCircle clears and refills this map, so a null
        // here means no marker was created for the member.
        Marker selectedMarker = (Marker) memberMarkers.get(selectedMember.getCircleMemberVO().getMember_id());

        //进行UI上的对象维护
        if (selectedIndex != memberIndex) {
            // The adapter is only notified when the selection actually changes, so clicking the
            // same item again does not redraw the strip.
            selectedIndex = memberIndex;
            memberAdapter.notifyDataSetChanged();
        }

        //向服务器请求
        if (selectedMarker == null) {
            // Without a marker there is nothing to focus, so the path falls back to a footprint
            // request, which is refused by toast for the user or for members who do not share.
            requestMemberLocation(selectedMember);
        } else {
            showMemberMarkerInfo(selectedMember, selectedMarker);
            MobclickAgent.onEvent(getHostContext(), "memberLocationFinish");
        }
    }

    Handler handler = new MapMessageHandler(this);

    /**
     * Request code 7 is not handled in onActivityResult, whose switch only acts on 5, so the SMS
     * app's result is dropped.
     */
    void sendSms(Uri smsToUri) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", LocationUtils.getInviteMessage(getHostContext()));
        startActivityForResult(intent, 7);
    }

    /**
     * Info-window content for a member with no usable coordinates. A missing nickname is looked up
     * in the user table and cached on the message, so the lookup only happens once for each
     * message object.
     */
    private void fillNoLocationInfo(View rootView, CircleMemberMessage member) {
        if (TextUtils.isEmpty(member.getNickName())) {
            UserDao userDao = InstanceFactory.createInstance(UserDao.class);
            String nickName = userDao.findNickName(member.getCircleMemberVO().getMember_id());
            member.setNickName(nickName);
        }
        ((TextView) rootView.findViewById(R.id.mark_info_name)).setText(member.getNickName());
        // The distance, spinner and update-time views all end up hidden here, so only the name and
        // the no-location hint remain visible.
        rootView.findViewById(R.id.mark_info_distance).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.mark_address)).setText(R.string.map_fragment_can_not_get_user_location_hint);
        ((TextView) rootView.findViewById(R.id.mark_info_distance)).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.loading_progress_bar).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.mark_update_time).setVisibility(View.INVISIBLE);
    }

    /**
     * Opens or closes the marker's own info window; setToTop raises it above overlapping avatar
     * markers so the window is not hidden behind a neighbour.
     */
    void toggleInfoWindow(final Marker marker) {
        if (marker != null) {
            if (marker.isInfoWindowShown()) {
                marker.hideInfoWindow();
            } else {
                marker.showInfoWindow();
                marker.setToTop();
            }
        }
    }

    /**
     * Pans the camera to the marker in 300 ms without changing the zoom. The callback receives the
     * member id only when a member is passed; showMemberMarkerInfo passes null in every case where
     * no new position request should follow.
     */
    private void moveCameraToMarker(final Marker marker, CircleMemberMessage member) {
        String phone_num = member != null ? member.getCircleMemberVO().getMember_id() : null;
        LogUtils.debug("hk", "movePotionAndShowOrHideMarkInfoWindow, lat=" + marker.getPosition().latitude
                + ", lon=" + marker.getPosition().longitude);

        // changeLatLng keeps the current zoom level, unlike newLatLngZoom in onMapLoaded, which
        // also sets the zoom to 15.
        aMap.animateCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()),
                300,
                new MarkerAnimationCallback(this, marker, phone_num));
    }

    /**
     * Focuses a member's marker. For the user, the activity is asked for fresh location data. For
     * another member who shares and whose window is closed, the member is flagged as loading
     * (network and rate limit permitting) before the camera moves, so the window shows a spinner
     * and showMarkerTitle can request a footprint afterwards.
     */
    private void showMemberMarkerInfo(CircleMemberMessage member, final Marker marker) {
        // Read before the camera moves, so the decision reflects the window state at the moment of
        // the click.
        boolean isInfoWinShown = marker.isInfoWindowShown();

        boolean isSelf = isSelfMember(member);
        if (isSelf) {
            if (getMainFramesActivity() != null) {
                getMainFramesActivity().requestLocationData();
            }
        }
        boolean sharePos = isMemberSharing(member);
        if (!isSelf && !isInfoWinShown && sharePos) {//增加频率限制
            if (NetworkUtils.isNetworkAvailable(getHostContext())) {
                // canRequestLocation acts as a frequency limit: when it refuses, isloading stays
                // false and showMarkerTitle sends no footprint request for this member.
                if (AppUtils.getInstance().canRequestLocation()) {
                    member.setIsloading(true);
                }
            }
            // Attaches the same member object that was just flagged, so the info window and
            // showMarkerTitle both see its isloading value.
            marker.setObject(member);
            moveCameraToMarker(marker, member);
        } else {
            moveCameraToMarker(marker, null);
        }

    }

    /**
     * Removes the inviter's entries from one of the inviter lists by circle and phone, as the
     * database delete does: the list may have been reloaded with new objects since the dialog
     * opened. Then the strip is refreshed and the dialog closed.
     */
    void removeInviter(List inviters, InviterUserVo inviter) {
        // Matches on circle id and phone number rather than object identity, and removes every
        // match, including duplicates. Iterator.remove is used so that removing items during the
        // loop does not throw ConcurrentModificationException.
        for (Iterator iter = inviters.iterator(); iter.hasNext(); ) {
            InviterUserVo item = (InviterUserVo) iter.next();
            if (TextUtils.equals(item.getCircle_id(), inviter.getCircle_id()) && TextUtils.equals(item.getTel(), inviter.getTel())) {
                iter.remove();
            }
        }
        // The strip is refreshed before the dialog closes so the removed inviter disappears from
        // it at once.
        memberAdapter.notifyDataSetChanged();
        dialog.dismiss();
    }

    /**
     * Sends a join-by-invite request for a phone number that is not registered. The "smsto:" URI
     * is built up front so that both response listeners receive it, along with the progress
     * dialog, circle id and inviter.
     */
    void inviteBySms(InviterUserVo inviterUser) {
        Uri smsToUri = Uri.parse("smsto:" + inviterUser.getTel());

        JoinCircleByInviteUnregisterMemberReq joinReq = new JoinCircleByInviteUnregisterMemberReq();
        joinReq.user_id = joinReq.getUserId(getHostContext());
        joinReq.token = joinReq.getToken(getHostContext());

        final String circle_id = AppUtils.getInstance().getCircleId(getHostContext());
        joinReq.setCircle_id(circle_id);
        joinReq.setInvite_phone(inviterUser.getTel());
        joinReq.setMsg("");

        CircleProgressDialog progressDialog = new CircleProgressDialog(context)
                .setProgressLayout(R.drawable.refresh_normal);
        boolean isActivityFinshed =
                (MainFramesActivity) getHostContext() == null || ((MainFramesActivity) getHostContext()).isFinishing();
        // The progress dialog is only shown while the hosting activity is alive, because showing a
        // dialog on a finishing activity can fail on Android.
        if (!isActivityFinshed) {
            progressDialog.show();
        }

        JsonObjectRequest joinRequest = new JsonObjectRequest(joinReq.getUrl(), joinReq.toJson(), new InviteSuccessListener(this, progressDialog, circle_id, inviterUser, smsToUri),
                new InviteErrorListener(this, progressDialog, circle_id, inviterUser, smsToUri));
        requestQueue.add(joinRequest);

    }


    /**
     * Invites an already registered user to circle_id with a message. When the inviter has no user
     * id, no request is built and nothing is reported to the user.
     */
    void sendInvitation(String circle_id, final InviterUserVo inviterUser, String msg) {

        JoinCircleByInviteMemberReq req = new JoinCircleByInviteMemberReq();
        req.user_id = req.getUserId(getHostContext());
        req.token = req.getToken(getHostContext());
        req.circle_id = circle_id;
        req.target_id = inviterUser.getUser_id();
        req.msg = msg;
        String jsonStr = req.toJson();
        if (inviterUser.getUser_id() != null) {
            JsonObjectRequest stringRequest = new JsonObjectRequest(req.getUrl(), jsonStr,
                    new InviteSendSuccessListener(this, circle_id, inviterUser), new NetworkErrorListener(this));

            requestQueue.add(stringRequest);
        }
    }


    //查询圈子成员的昵称，不在圈中时返回null
    private String getMemberNickName(String memberId, String groupId) {
        // Returns null when the creator is not in that circle; fillWayPointWindow then shows the
        // creator nickname stored on the waypoint.
        CircleMemberMessage member = DbService.getCircleMember(groupId, memberId);
        String memberNickName = null;
        if (member != null) {
            memberNickName = member.getCircleMemberVO().getNick_name();
        }
        return memberNickName;
    }

    // 添加单个成员位置
    private void addMemberMarker(int index) {

        // Creates the marker for members[index]. A zero on either axis counts as no position: lat
        // 31.2 with lon 0.0 falls back to the fixed default coordinate, so every member still gets
        // a marker.
        CircleMemberMessage member = (CircleMemberMessage) members.get(index);

        double lat = member.getCircleMemberVO().getLast_latitude();
        double lon = member.getCircleMemberVO().getLast_longitude();
        LatLng latLng = null;
        if (lat != 0.0 && lon != 0.0) {
            latLng = new LatLng(lat, lon);
        } else {
            latLng = new LatLng(39.90604927, 116.39767885);
        }
        // Updating currentLocation from the user's own marker keeps info-window distances measured
        // from where the user appears on the map.
        if (isSelfMember(member)) {
            currentLocation = latLng;
            LogUtils.info("tag", "头像:" + member.getCircleMemberVO().getHeader_pic_url());
        }

        // The title "number" is how getInfoWindow and onInfoWindowClick tell member markers apart
        // from "waypoint" pins and from untitled fence markers.
        MarkerOptions ooMarker = new MarkerOptions().anchor(0.5f, 1.0f).position(latLng).title("number").draggable(true);
        ImageLoader2 imageLoader = ImageLoader2.getInstance(getHostContext());
        // loadBitmap returns whatever bitmap it has right away and is handed a callback for a
        // later load; the returned bitmap is framed by AvatarFrameMaker before it becomes the
        // icon.
        Bitmap originMapMarkerAvatar = imageLoader.loadBitmap(
                getHostContext(), member.getCircleMemberVO().getHeader_pic_url(),
                new MarkerIconLoadCallback(this, member));
        Bitmap mapMarkerAvatar = AvatarFrameMaker.getInstance(getHostContext())
                .composeAvatar(originMapMarkerAvatar);
        ooMarker.icon(BitmapDescriptorFactory.fromBitmap(mapMarkerAvatar));

        // When the map is not ready no marker is created, so memberMarkers has no entry for this
        // member and selectMember will take the footprint path.
        if (aMap != null) {
            Marker oMarker = aMap.addMarker(ooMarker);
            oMarker.setObject(member);
            memberMarkers.put(member.getCircleMemberVO().getMember_id(), oMarker);
            LogUtils.info("tag", "增加marker点到集合" + lat + "," + lon);
        }
    }

    /**
     * Writes the "updated at" text for a member. When the member, its VO, or the formatted time is
     * missing or empty, the text is cleared rather than left with an older value.
     */
    private void fillUpdateTime(View rootView, CircleMemberMessage member) {
        String lastTime = null;
        if (member != null && member.getCircleMemberVO() != null) {
            lastTime = member.getCircleMemberVO().getLast_time();
        }

        lastTime = AppUtils.getInstance().formatTime(lastTime);
        String timeStr = "";

        if (lastTime != null && !"".equals(lastTime)) {
            timeStr = String.format(getString(R.string.gather_update_time), lastTime);
        }
        ((TextView) rootView.findViewById(R.id.mark_update_time)).setText(timeStr);

    }

    /**
     * Info-window content for another member who has coordinates: name, distance from
     * currentLocation, a loading spinner and the last address.
     */
    private void fillMemberInfo(Marker marker, View rootView, CircleMemberMessage member) {

        if (TextUtils.isEmpty(member.getNickName())) {
            UserDao userDao = InstanceFactory.createInstance(UserDao.class);
            String nickName = userDao.findNickName(member.getCircleMemberVO().getMember_id());
            member.setNickName(nickName);
        }
        ((TextView) rootView.findViewById(R.id.mark_info_name)).setText(
                member.getCircleMemberVO().getNick_name());
        rootView.findViewById(R.id.mark_info_distance).setVisibility(View.VISIBLE);

        // calculateLineDistance gives metres as a float and the cast truncates it, so 1234.7 m is
        // formatted as 1234. currentLocation must be non-null here; reloadCircle and onMapLoaded
        // both set it.
        int distance = (int) AMapUtils.calculateLineDistance(marker.getPosition(), currentLocation);
        String distanceStr = AppUtils.getInstance().formatDistance(getHostContext(), distance);
        ((TextView) rootView.findViewById(R.id.mark_info_distance))
                .setText(distanceStr);

        LogUtils.info("tag", "number.isIsloading():" + member.isIsloading());
        // The spinner reflects the isloading flag set in showMemberMarkerInfo, so it shows while a
        // footprint request for this member may still be pending.
        if (member.isIsloading()) {
            rootView.findViewById(R.id.loading_progress_bar).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.loading_progress_bar).setVisibility(View.INVISIBLE);
        }

        rootView.findViewById(R.id.arrow_right).setVisibility(View.VISIBLE);

        ((TextView) rootView.findViewById(R.id.mark_address)).setText(
                member.getCircleMemberVO().getLast_pos());

    }

    /**
     * Only the exact value "NO" is treated as not sharing here, so a null share_pos still leads to
     * a footprint request. The user's own entry never triggers one and gets the same toast
     * instead.
     */
    private void requestMemberLocation(CircleMemberMessage member) {
        //对于不显示位置的
        if ("NO".equals(member.getCircleMemberVO().getShare_pos())) {
            String info = getString(R.string.gather_not_share_location);
            ToastUtils.showToast(getHostContext(), info, "s");
            return;
        }
        //请求其他成员的足迹
        if (!isSelfMember(member)) {
            requestFootPrint(member.getCircleMemberVO().getMember_id());
        } else {
            String info = getString(R.string.gather_not_share_location);
            ToastUtils.showToast(getHostContext(), info, "s");
        }
    }

    /**
     * Stricter than requestMemberLocation: only the exact value "YES" counts, and a null member,
     * VO or share_pos gives false.
     */
    private boolean isMemberSharing(CircleMemberMessage member) {
        boolean sharePos = member != null
                && member.getCircleMemberVO() != null
                && "YES".equals(member.getCircleMemberVO().getShare_pos());
        return sharePos;
    }

    /**
     * Replaces the entry with the same member id in place, so the strip order and selectedIndex
     * stay valid; a member not yet in the list is appended at the end.
     */
    private void updateMemberList(CircleMemberMessage newMember) {

        int index = -1;
        for (int i = 0; i < members.size(); i++) {
            String memberId = ((CircleMemberMessage) members.get(i)).getCircleMemberVO().getMember_id();
            String newMemberId = newMember.getCircleMemberVO().getMember_id();
            if (memberId.equals(newMemberId)) {
                index = i;
                break;
            }
        }
        if (StringTools.isEmpty(newMember.getCircleMemberVO().getLast_time())) {
            LogUtils.error(TAG_NAME, "lastTime is null, 1686");
        }
        if (index != -1 && index < members.size()) {
            members.remove(index);
            members.add(index, newMember);
        } else {
            members.add(newMember);
        }
        memberAdapter.notifyDataSetChanged();
    }

    /**
     * Sends a footprint request for one member. The user id comes from preferences; when that is
     * empty, the application's id is used and written back to preferences under "user_id". The
     * reply is routed to MapSocketMarker through a DelayedMessage.
     */
    private void requestFootPrint(String memberId) {
        String user_id = PreferenceHelper.getInstance().getStringOrEmpty(getHostContext(), "user_id");
        if (TextUtils.isEmpty(user_id)) {
            user_id = KidWatchApplication.getInstance().getUserIdString();
            PreferenceHelper.getInstance().put(getHostContext(), user_id, "user_id");
        }
        List<String> members = new ArrayList<String>();
        members.add(memberId);
        FootPrintPackage footPrintPackage = new FootPrintPackage(user_id, members);
        DelayedMessage dm = new DelayedMessage(new MapSocketMarker(this, memberId));
        footPrintPackage.sendReply(dm);
    }

    // 镜头移到成员后，为标记了加载中的成员请求最新位置
    final void showMarkerTitle(String memberId) {
        // The marker object is the CircleMemberMessage set when the marker was created or
        // refreshed, so the cast holds for member markers.
        Marker marker = (Marker) memberMarkers.get(memberId);
        if (marker != null && ((CircleMemberMessage) marker.getObject()).isIsloading()) {
            // Only members flagged by showMemberMarkerInfo get a request, so the rate limit
            // checked there also limits these calls.
            requestFootPrint(memberId);
        }
    }


    /**
     * Applies a waypoint sync response to the database. A response with full = "YES" first wipes
     * this circle's SCOPE waypoints, update times and reminders; otherwise only the ids in deleted
     * are removed. Each listed waypoint is then saved with the response's update_time, and that
     * time is stored for the circle so requestWayPoints can send it next time.
     */
    final void syncWayPoints(String responseString) {
        GetAllWayPointsResp resp = JsonObjectUtil.parseJson(responseString, GetAllWayPointsResp.class);
        String update_time = resp.update_time;
        String full = resp.full;
        List waypointsTmp = CollectionUtils.asList(resp.list);
        String deleted[] = resp.deleted;

        final String circle_id = AppUtils.getInstance().getCircleId(getHostContext());

        // The full branch clears by circle and the incremental branch clears by waypoint id, so a
        // full response rebuilds the circle's set from the list alone.
        if ("YES".equals(full)) {
            InstanceFactory.createInstance(WayPointListDao.class).deleteByCircleAndType(circle_id, "SCOPE");
            InstanceFactory.createInstance(WayPointUpdateTimeDao.class).deleteByCircle(circle_id);
            InstanceFactory.createInstance(WayPointReminderDao.class).deleteByCircle(circle_id);
        } else {
            for (String wayPointId : deleted) {
                InstanceFactory.createInstance(WayPointListDao.class).deleteByWayPointAndType(wayPointId, "SCOPE");
                InstanceFactory.createInstance(WayPointReminderDao.class).deleteByWayPoint(wayPointId);
            }
        }

        if (waypointsTmp != null) {
            for (Object o : waypointsTmp) {
                WayPointListVo vo = (WayPointListVo) o;
                if (vo != null) {
                    String creator_id = vo.getCreator_id();
                    String wayPoint_id = vo.getWaypoint_id();
                    // Every saved row carries the response time rather than its own, which keeps
                    // the stored maximum equal to the last sync time.
                    vo.setUpdate_time(update_time);
                    DbService.saveWayPoint(vo);
                }
            }

        }
        WayPointUpdateTimeVo wayPointUpdateTimeVo = new WayPointUpdateTimeVo();
        wayPointUpdateTimeVo.setCircle_id(circle_id);
        wayPointUpdateTimeVo.setUpdate_time(update_time);
        DbService.saveWayPointUpdateTime(wayPointUpdateTimeVo);
    }

    /**
     * Never returns this fragment's context while detached; it falls back to the application
     * context, so code that casts the result to an Activity needs the fragment to be attached.
     */
    final Context getHostContext() {
        return context != null ? context : KidWatchApplication.getAppContext();
    }

    /**
     * Opens AddMemberActivity for the current circle with request code 5; onActivityResult reloads
     * the circle when that activity returns data.
     */
    final void openAddMember() {
        Intent intent = new Intent();
        intent.setClass(getHostContext(), AddMemberActivity.class);
        String circle_id = AppUtils.getInstance().getCircleId(getHostContext());
        intent.putExtra("circle_id", circle_id);
        intent.putExtra("activity-start-from-where", "map-entry");
        startActivityForResult(intent, 5);
    }

    /**
     * Dispatches app-local broadcasts by action. Full rebuilds go through reloadCircle, in-place
     * updates through refreshAllMarkers, onMemberLocationChanged or onMemberInfoChanged, and fence
     * changes through clearRadiusOverlays.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            String type = intent.getAction();
            if ("com.priraro.mangoplus.inviterUserChange".equals(type)) {
                LogUtils.debug("kk", "BROAD_FASTADD_INVITER_CHANGE notify!!!");
            }

            if ("com.priraro.mangoplus.allMemberLocationUpdate".equals(type)) {
                LogUtils.debug("hk", "mapfragment-->broadcast type == [BROAD_ALL_MEMBER_LOCATION_UPDATE]");
                refreshAllMarkers();

            } else if ("com.priraro.mangoplus.circleMemberChange".equals(type)) {

                String circle_id = intent.getStringExtra("circle_id");
                String curCircleId = AppUtils.getInstance().getCircleId(getHostContext());
                // Membership changes in other circles are ignored, because the map only shows the
                // current circle.
                if (circle_id != null && circle_id.equals(curCircleId)) {
                    //增加，减少成员，也包括更改成员头像，昵称等信息
                    reloadCircle(false, null);
                }
            } else if ("com.priraro.mangoplus.addNewWayPoint".equals(type)) {
                String circle_id = intent.getStringExtra("circle_id");
                String way_point_id = intent.getStringExtra("way_point_id");
                onWayPointAdded(way_point_id, circle_id);
            } else if ("com.priraro.mangoplus.circlePersonInfoChange".equals(type)) {
                String number_id = intent.getStringExtra("number_id");
                onMemberInfoChanged(number_id);
            } else if ("com.priraro.mangoplus.memberShareUpdate".equals(type)
                    || "com.priraro.mangoplus.SingleMemberLocationUpdate".equals(type)) {
                // Sharing changes and single-location updates share one handler, since both change
                // a single member's row and marker.
                String member_id = intent.getStringExtra("member_id");
                onMemberLocationChanged(member_id);
            } else if ("com.priraro.mangoplus.SGCircleOtherMemberJoin".equals(type)) {
                String circle_id = intent.getStringExtra("circle_id");

                // Inviter lists are reloaded for the circle in the intent, and then reloadCircle
                // reloads everything, inviters included, for the current circle.
                loadCircleMembers(circle_id);

                memberAdapter.notifyDataSetChanged();
                reloadCircle(false, null);
            } else if ("com.priraro.mangoplus.scopeWayPointCreated".equals(type)
                    || "com.priraro.mangoplus.scopeWayPointDeleted".equals(type)
                    || "com.priraro.mangoplus.scopeWayPointModified".equals(type)) {
                // Any create, modify or delete of a fence removes all drawn fence overlays and
                // redraws them from the database.
                clearRadiusOverlays();
            } else if ("com.priraro.mangoplus.SGCircleOtherMemberDelete".equals(type)) {

                reloadCircle(false, null);
            } else if ("com.priraro.mangoplus.ContactsActivity.INVITE_REGISTED".equals(type)
                    || "com.priraro.mangoplus.ContactsActivity.INVITE_UNREGISTED".equals(type)) {
                String circle_id = intent.getStringExtra("circle_id");
                String curCircleId = AppUtils.getInstance().getCircleId(KidWatchApplication.getAppContext());
                // Both ids must be non-null and equal; invites sent for other circles leave the
                // strip unchanged.
                if (circle_id != null && curCircleId != null && circle_id.equals(curCircleId)) {
                    loadCircleMembers(circle_id);
                    memberAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Returns true when there is no own entry, so toggleShare shows the notice dialog in that case
     * too; otherwise it is true only for exactly "YES".
     */
    private boolean isSelfSharing() {
        return currentMember != null && currentMember.getCircleMemberVO() != null ? "YES".equals(currentMember.getCircleMemberVO().getShare_pos()) : true;
    }


    @SuppressWarnings({"rawtypes", "unchecked"})
    public void loadCircleMembers(String circle_id) {
        if (circle_id != null) {
            //已在圈中的成员从邀请表中删除
            List members = InstanceFactory.createInstance(CircleMemberDao.class).findByCircle(circle_id);
            if (members != null && members.size() > 0) {
                for (Iterator iter = members.iterator(); iter.hasNext(); ) {
                    CircleMemberVo member = (CircleMemberVo) iter.next();
                    String tel = member.getTel();
                    InstanceFactory.createInstance(InviterUserDao.class).deleteByCircleAndTel(circle_id, tel);
                }
            }

            registeredInviters = InstanceFactory.createInstance(InviterUserDao.class).findByCircleAndType(circle_id, "registed");
            unregisteredInviters = InstanceFactory.createInstance(InviterUserDao.class).findByCircleAndType(circle_id, "unregisted");
        }
    }

    /**
     * Adds a pin for a new waypoint in the current circle and pans to it without changing the
     * zoom. A waypoint with a zero latitude or longitude is skipped, and nothing happens for other
     * circles or an unknown id.
     */
    public void onWayPointAdded(String way_point_id, String circle_id) {
        if (circle_id != null) {
            String curCircleId = AppUtils.getInstance().getCircleId(getHostContext());
            if (circle_id.equals(curCircleId)) {
                WayPointVo vo = InstanceFactory.createInstance(WayPointDao.class).findByWayPointId(way_point_id);
                if (vo != null) {
                    LatLng loc = new LatLng(vo.getLatitude(), vo.getLongitude());
                    if (loc.latitude != 0 && loc.longitude != 0) {
                        MarkerOptions ooMarker = new MarkerOptions().anchor(0.5f, 1.0f).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_color)).position(loc).title("waypoint").draggable(true);

                        Marker oMarker = aMap.addMarker(ooMarker);
                        oMarker.setObject(vo);
                        wayPoints.add(vo);

                        LatLng latLng = new LatLng(loc.latitude, loc.longitude);
                        LogUtils.info("tag", "增加wayPoint点到集合" + loc.latitude + "," + loc.longitude);
                        CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(latLng);
                        aMap.animateCamera(cameraUpdate);

                    }
                }
            }
        }
    }

    /**
     * Sends one footprint package that lists every member id, with no reply handler, unlike
     * requestFootPrint. With no members, a toast is shown only when isRefresh is false, so
     * automatic refreshes stay silent.
     */
    public void refreshMembers(boolean isRefresh) {
        if (members.size() > 0) {
            String user_id = PreferenceHelper.getInstance().getStringOrEmpty(
                    getHostContext(), "user_id");
            // This local list shadows the field; the loop reads the field through this.members.
            List<String> members = new ArrayList<String>();
            for (int i = 0; i < this.members.size(); i++) {
                CircleMemberMessage member = (CircleMemberMessage) this.members.get(i);
                members.add(member.getCircleMemberVO().getMember_id());
            }
            FootPrintPackage footPrintPackage = new FootPrintPackage(user_id, members);
            footPrintPackage.send();
        } else if (!isRefresh) {
            ToastUtils.showToast(getHostContext(), "当前圈中没有成员，无效刷新", "s");
        }
    }

    /**
     * Opens the popup for the inviter at position id in the registered or unregistered list; id
     * must be valid for that list. The name passes through LocationUtils.truncateText with 3, and
     * location is handed to the popup.
     */
    public void showInviterDialog(boolean isRegisted, int id, int location) {
        if (getHostContext() != null) { //代表不在后台
            if (isRegisted) {
                InviterUserVo inviter = (InviterUserVo) registeredInviters.get(id);
                String name = LocationUtils.truncateText(inviter.getUser_name(), 3);
                dialog = new CircleDialog(getHostContext(), R.style.InviterDialog, R.layout.map_inviter_user_pop_up_dialog);
                dialog.showInviterPopup(getHostContext(), id, location, name, new RegisteredInviterActionListener(this, inviter));

            } else {
                InviterUserVo inviter = (InviterUserVo) unregisteredInviters.get(id);
                String name = LocationUtils.truncateText(inviter.getUser_name(), 3);
                dialog = new CircleDialog(getHostContext(), R.style.InviterDialog, R.layout.map_uninviter_user_pop_up_dialog);
                dialog.showUninviterPopup(getHostContext(), id, location, name, new UnregisteredInviterActionListener(this, inviter));
            }

        }

    }

    /**
     * Rebuilds the whole map for the current circle. The order matters: members are loaded and the
     * user is moved to index 0 before the selection resets to 0, and the map and marker map are
     * cleared before the markers are re-added, so that no lookup returns a removed marker.
     */
    public void reloadCircle(boolean isShow, String position) {

        String curCircleId = AppUtils.getInstance().getCircleId(getHostContext());

        // An empty circle id is only logged; loading continues with it.
        if (TextUtils.isEmpty(curCircleId)) {
            LogUtils.error(TAG_NAME, "circle_id is null !!!!!!!!!!!!!");
        }
        // DbService fills the existing members list object, so the adapter keeps referring to the
        // same list.
        DbService.loadCircleMembers(members, curCircleId);
        loadCircleMembers(curCircleId);

        moveSelfToFront();
        // 重置选中的成员
        selectedIndex = 0;
        if (memberListView != null) {
            memberListView.reset();
        }
        if (memberAdapter != null) {
            memberAdapter.notifyDataSetChanged();
        }
        if (aMap != null) {
            // aMap.clear removes every overlay, including waypoint pins and fence circles, not
            // just member markers.
            aMap.clear();
        }

        if (memberMarkers != null) {
            memberMarkers.clear();
        }
        int size = members == null ? 0 : members.size();
        // Markers are added from the last member to the first, so the user's own entry at index 0
        // is added last.
        for (int i = size - 1; i >= 0; i--) {
            addMemberMarker(i);
        }

        // 没有当前位置时使用保存的位置
        if (currentLocation == null) {
            String lat = PreferenceHelper.getInstance().getStringOrEmpty(getHostContext(), "current_lat");
            String lon = PreferenceHelper.getInstance().getStringOrEmpty(getHostContext(), "current_lon");
            double latitude = StringTools.getDouble(lat, 0);
            double longitude = StringTools.getDouble(lon, 0);
            if (latitude == 0.0 && longitude == 0.0) {
                currentLocation = new LatLng(39.90604927, 116.39767885);
            } else {
                currentLocation = new LatLng(latitude, longitude);
            }

        }

        requestWayPoints();

        //请求服务器，获取用户的邀请列表
        requestInviters();
    }

    /**
     * Compares the member id with the user row found for the logged-in user id. This hits the
     * database on every call, and returns false when that user row is missing.
     */
    public boolean isSelfMember(CircleMemberMessage member) {
        UserVo userVo = InstanceFactory.createInstance(UserDao.class).findByUserId(
                AppUtils.getInstance().getUserId(getHostContext()));

        return member != null && member.getCircleMemberVO() != null
                && getHostContext() != null && userVo != null
                && member.getCircleMemberVO().getMember_id().equals(userVo.getUser_id());
    }

    /**
     * Reloads members from the database and updates markers in place instead of clearing the map,
     * so waypoint pins and fences stay. Members with a zero coordinate are skipped, which leaves
     * any existing marker for them where it was.
     */
    public void refreshAllMarkers() {
        String circle_id = AppUtils.getInstance().getCircleId(getHostContext());

        DbService.loadCircleMembers(members, circle_id);

        moveSelfToFront();
        memberAdapter.notifyDataSetChanged();

        int size = members == null ? 0 : members.size();
        for (int i = size - 1; i >= 0; i--) {
            CircleMemberMessage number = (CircleMemberMessage) members.get(i);
            double lat = number.getCircleMemberVO().getLast_latitude();
            double lon = number.getCircleMemberVO().getLast_longitude();
            if (lat != 0.0 && lon != 0.0) {
                LatLng latLng = new LatLng(lat, lon);
                // The user is identified here by AppUtils.getUserId, while moveSelfToFront reads
                // "user_id" from preferences.
                if (number.getCircleMemberVO().getMember_id().equals(AppUtils.getInstance().getUserId(getHostContext()))) {
                    currentLocation = latLng;
                }

                Marker marker = (Marker) memberMarkers.get(number.getCircleMemberVO().getMember_id());
                if (marker != null) {
                    LogUtils.info("tag", number.getCircleMemberVO().getMember_id() + "的mark坐标由：" + marker.getPosition().latitude + "," + marker.getPosition().longitude + "移动到：" + lat + "，" + lon);
                    ImageLoader2 imageLoader = ImageLoader2.getInstance(getHostContext());
                    Bitmap originAvatar = imageLoader.loadBitmap(
                            getHostContext(),
                            number.getCircleMemberVO().getHeader_pic_url(),
                            new MarkerIconRefreshCallback(this, number));
                    Bitmap mapMarkerAvatar = AvatarFrameMaker.getInstance(getHostContext())
                            .composeAvatar(originAvatar);
                    BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(mapMarkerAvatar);

                    // The new member object replaces the one attached to the marker, so the next
                    // info window shows the refreshed data.
                    marker.setObject(number);
                    marker.setIcon(icon);
                    marker.setPosition(latLng);

                } else {

                    MarkerOptions ooMarker = new MarkerOptions().anchor(0.5f, 1.0f).position(latLng).title("number").draggable(true);
                    ImageLoader2 imageLoader = ImageLoader2.getInstance(getHostContext());
                    Bitmap originAvatar = imageLoader.loadBitmap(
                            getHostContext(),
                            number.getCircleMemberVO().getHeader_pic_url(),
                            new MarkerIconApplyCallback(this, number));
                    Bitmap mapMarkerAvatar = AvatarFrameMaker.getInstance(getHostContext())
                            .composeAvatar(originAvatar);
                    ooMarker.icon(BitmapDescriptorFactory.fromBitmap(mapMarkerAvatar));

                    Marker oMarker = aMap.addMarker(ooMarker);
                    if (StringTools.isEmpty(number.getCircleMemberVO().getLast_time())) {
                        LogUtils.error(TAG_NAME, "lastPosTime is null，" + 975);
                    }

                    oMarker.setObject(number);
                    memberMarkers.put(number.getCircleMemberVO().getMember_id(), oMarker);
                    LogUtils.info("tag", "增加marker点到集合" + lat + "," + lon);
                }
            }
        }
    }

    /**
     * Updates one member after a location or sharing broadcast: the strip entry is replaced first,
     * then the marker is moved or created. The whole update needs a hosting activity, and a member
     * not found in the current circle is only logged.
     */
    public void onMemberLocationChanged(String member_id) {
        MainFramesActivity mapFragmentActivity = (MainFramesActivity) getHostContext();
        if (mapFragmentActivity != null) {
            String curCircleId = AppUtils.getInstance().getCircleId(getHostContext());
            CircleMemberMessage number = DbService
                    .getCircleMember(curCircleId, member_id);

            if (number != null) {
                LogUtils.info("tag", number.toString());
                updateMemberList(number);

                double lat = number.getCircleMemberVO().getLast_latitude();
                double lon = number.getCircleMemberVO().getLast_longitude();
                // Zero coordinates leave the existing marker untouched; the strip entry has
                // already been updated above.
                if (lat != 0.0 && lon != 0.0) {
                    LatLng latLng = new LatLng(lat, lon);
                    if (number.getCircleMemberVO().getMember_id().equals(
                            AppUtils.getInstance().getUserId(getHostContext()))) {
                        currentLocation = latLng;
                    }

                    Marker marker = (Marker) memberMarkers.get(number.getCircleMemberVO().getMember_id());
                    if (marker != null) {
                        LogUtils.info("tag", member_id + "的mark坐标由：" + marker.getPosition().latitude
                                + "," + marker.getPosition().longitude + "移动到：" + lat + "，" + lon +
                                ",该id的share值：" + number.getCircleMemberVO().getShare_pos());
                        ImageLoader2 imageLoader = ImageLoader2.getInstance(getHostContext());
                        Bitmap originMapMarkerAvatar = imageLoader.loadBitmap(
                                getHostContext(),
                                number.getCircleMemberVO().getHeader_pic_url(),
                                new MarkerIconSyncCallback(this, number));
                        Bitmap mapMarkerAvatar = AvatarFrameMaker.getInstance(getHostContext())
                                .composeAvatar(originMapMarkerAvatar);
                        BitmapDescriptor mapMarkerIcon = BitmapDescriptorFactory.fromBitmap(mapMarkerAvatar);
                        marker.setObject(number);
                        marker.setIcon(mapMarkerIcon);
                        marker.setPosition(latLng);

                    } else {
                        //marker为空，代表之前没有该成员的位置
                        MarkerOptions ooMarker = new MarkerOptions().anchor(0.5f, 1.0f).position(latLng).title("number").draggable(true);
                        ImageLoader2 imageLoader = ImageLoader2.getInstance(getHostContext());
                        Bitmap originMapMarkerAvatar = imageLoader.loadBitmap(
                                getHostContext(),
                                number.getCircleMemberVO().getHeader_pic_url(),
                                new MarkerOptionsIconCallback(this, ooMarker));
                        Bitmap mapMarkerAvatar = AvatarFrameMaker.getInstance(getHostContext())
                                .composeAvatar(originMapMarkerAvatar);
                        ooMarker.icon(BitmapDescriptorFactory.fromBitmap(mapMarkerAvatar));

                        Marker oMarker = aMap.addMarker(ooMarker);
                        if (StringTools.isEmpty(number.getCircleMemberVO().getLast_time())) {
                            LogUtils.error(TAG_NAME, "lastPosTime is null， 1131");
                        }

                        oMarker.setObject(number);
                        memberMarkers.put(number.getCircleMemberVO().getMember_id(), oMarker);
                        LogUtils.info("tag", "增加marker点到集合" + lat + "," + lon + ",该id的share值："
                                + number.getCircleMemberVO().getShare_pos());
                    }

                } else { //我们没有保存这个成员的坐标
                    LogUtils.info("tag", number.toString());
                }

            } else {//超出我们显示的成员列表

                LogUtils.info("tag", "该圈中没有该成员，不更新：" + member_id);
            }

        }
    }

    public void setShowing(boolean visible) {
        LogUtils.info("tag", "MapFragment is Show :" + visible);
        this.visible = visible;
    }

    /**
     * Either coordinate being zero switches to the saved location. currentLocation must already be
     * set, which reloadCircle ensures during onCreateView.
     */
    public LatLng getCurrentLatLng() {
        if (currentLocation.latitude == 0 || currentLocation.longitude == 0) {
            currentLocation = loadSavedLocation();
        }
        return currentLocation;
    }

    /**
     * Copies avatar, nickname and sex from the user table into this circle's member row, then
     * updates the strip entry and the marker. The message used below is read before that row
     * update.
     */
    public void onMemberInfoChanged(String member_id) {

        String curCircleId = AppUtils.getInstance().getCircleId(getHostContext());
        CircleMemberMessage number = DbService.getCircleMember(curCircleId, member_id);

        CircleMemberVo memberRelationVo = InstanceFactory.createInstance(CircleMemberDao.class).findByMemberAndCircle(member_id, AppUtils.getInstance().getCircleId(getHostContext()));
        UserVo userVo = InstanceFactory.createInstance(UserDao.class).findByUserId(member_id);
        if (memberRelationVo != null) {
            if (userVo != null) {
                memberRelationVo.setHeader_pic_url(userVo.getHeader_pic_url());
                memberRelationVo.setNick_name(userVo.getNick_name());
                memberRelationVo.setSex(userVo.getSex());
            }

            InstanceFactory.createInstance(CircleMemberDao.class).update(memberRelationVo);
        }


        if (number != null) {
            updateMemberList(number);

            double lat = number.getCircleMemberVO().getLast_latitude();
            double lon = number.getCircleMemberVO().getLast_longitude();
            if (lat != 0.0 && lon != 0.0) {
                LatLng latLng = new LatLng(lat, lon);
                if (number.getCircleMemberVO().getMember_id().equals(AppUtils.getInstance().getUserId(getHostContext()))) {
                    currentLocation = latLng;
                }

                Marker marker = (Marker) memberMarkers.get(number.getCircleMemberVO().getMember_id());
                if (marker != null) {
                    ImageLoader2 imageLoader = ImageLoader2.getInstance(getHostContext());
                    Bitmap originMapMarkerAvatar = imageLoader.loadBitmap(
                            getHostContext(),
                            number.getCircleMemberVO().getHeader_pic_url(),
                            new MarkerIconAssignCallback(this, number));
                    Bitmap mapMarkerAvatar = AvatarFrameMaker.getInstance(getHostContext())
                            .composeAvatar(originMapMarkerAvatar);
                    BitmapDescriptor mapMarkerIcon = BitmapDescriptorFactory.fromBitmap(mapMarkerAvatar);
                    marker.setObject(number);
                    marker.setIcon(mapMarkerIcon);
                    marker.setPosition(latLng);

                } else {

                    MarkerOptions ooMarker = new MarkerOptions().anchor(0.5f, 1.0f).position(latLng).title("number").draggable(true);
                    ImageLoader2 imageLoader = ImageLoader2.getInstance(getHostContext());
                    Bitmap originMapMarkerAvatar = imageLoader.loadBitmap(
                            getHostContext(),
                            number.getCircleMemberVO().getHeader_pic_url(),
                            new MarkerOptionsIconApplier(this, ooMarker));
                    Bitmap mapMarkerAvatar = AvatarFrameMaker.getInstance(getHostContext())
                            .composeAvatar(originMapMarkerAvatar);
                    ooMarker.icon(BitmapDescriptorFactory.fromBitmap(mapMarkerAvatar));

                    Marker oMarker = aMap.addMarker(ooMarker);
                    if (StringTools.isEmpty(number.getCircleMemberVO().getLast_time())) {
                        LogUtils.error(TAG_NAME, "lastPosTime is null，1248");
                    }

                    oMarker.setObject(number);
                    memberMarkers.put(number.getCircleMemberVO().getMember_id(), oMarker);
                    LogUtils.info("tag", "增加marker点到集合" + lat + "," + lon);
                }
            }
        }

    }

    //读取保存的当前位置，没有则使用默认位置
    public LatLng loadSavedLocation() {
        LatLng latLng;
        String lat = PreferenceHelper.getInstance().getStringOrEmpty(getHostContext(),
                "current_lat");
        String lon = PreferenceHelper.getInstance().getStringOrEmpty(getHostContext(),
                "current_lon");
        double latitude = StringTools.getDouble(lat, 0);
        double longitude = StringTools.getDouble(lon, 0);
        if (latitude == 0.0 && longitude == 0.0) {
            latLng = new LatLng(39.90604927, 116.39767885);
        } else {
            latLng = new LatLng(latitude, longitude);
        }
        return latLng;
    }

    /**
     * After moveSelfToFront this is the user's own entry when present, otherwise the first member
     * loaded; it returns null when the list is empty.
     */
    public CircleMemberMessage getFirstMember() {
        return members != null && members.size() > 0 ? (CircleMemberMessage) members.get(0) : null;
    }

    /**
     * Returning null is fine because getInfoWindow supplies the whole window for titled markers.
     */
    @Override
    public View getInfoContents(Marker arg0) {
        return null;
    }

    /**
     * Picks the layout by marker title: member windows for "number", waypoint windows for
     * "waypoint", and null for untitled fence markers. Inflation casts the context to Activity, so
     * the fragment must be attached.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        View view = null;

        if ("number".equals(marker.getTitle())) {

            CircleMemberMessage number = (CircleMemberMessage) marker
                    .getObject();
            // 调用getLayoutInflater()
            view = (((Activity) getHostContext()).getLayoutInflater()).inflate(
                    R.layout.mark_app_info_window, null);
            fillMemberWindow(marker, view, number);
        } else if ("waypoint".equals(marker.getTitle())) {
            WayPointVo waypoint = (WayPointVo) marker
                    .getObject();

            view = (((Activity) getHostContext()).getLayoutInflater()).inflate(
                    R.layout.mark_watch_info_window_two, null);
            fillWayPointWindow(marker, view, waypoint);
        }

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 5 from openAddMember is handled, and only when the activity returned
        // data.
        switch (requestCode) {

            case 5:
                if (data != null) {
                    reloadCircle(true, null);
                }
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        if (requestQueue == null) {
            // Created only once, so reattaching to a new activity reuses the first queue.
            requestQueue = Volley.newRequestQueue(getHostContext());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.map_share:
                MobclickAgent.onEvent(getHostContext(), "invisibleButton");
                // Once the flag is true (toggleShare sets it), later clicks skip the notice dialog
                // and send the toggle directly.
                boolean isFirstClick = PreferenceHelper.getInstance().getBoolean2(getHostContext(), "is_first_click_share");
                if (!isFirstClick) {
                    toggleShare();
                } else {
                    shareLoadingLayout.setVisibility(View.VISIBLE);
                    sendShareUpdate();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View subview = inflater.inflate(R.layout.map_fragment, container, false);
        mapView = (MapView) subview.findViewById(R.id.map);
        // mapView.onCreate must receive the saved state before getMap and before any overlay is
        // added.
        mapView.onCreate(savedInstanceState);

        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);

        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMapLoadedListener(this);
        aMap.setOnMapClickListener(this);

        memberListView = (HorizontalListView) subview.findViewById(R.id.map_number_pic_contain);
        memberAdapter = new LocationListAdapter(this);

        memberListView.setAdapter(memberAdapter);
        memberListView.setOnItemClickListener(new MemberItemClickListener(this));

        shareButton = (ImageView) subview.findViewById(R.id.map_share);
        shareButton.setOnClickListener(this);

        shareLoadingLayout = (RelativeLayout) subview.findViewById(R.id.map_share_loading_show_progress);
        // reloadCircle runs after aMap, the adapter and the share button exist, because it draws
        // markers, notifies the adapter and updates the button.
        reloadCircle(true, null);
        registerReceivers();

        if (getActivity() != null) {
            UserGuide.showPosShareGuide(getActivity(), R.id.main_frame_root_view);
        }

        return subview;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling mapView makes onPause, onResume and onSaveInstanceState skip the map after
        // destruction.
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        receiverRegistered = false;
        // Pairs with registerReceivers in onCreateView, so each created view holds exactly one
        // registration.
        KidWatchApplication.getBroadcastManager().unregisterReceiver(receiver);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        if ("number".equals(marker.getTitle())) {
            CircleMemberMessage member = (CircleMemberMessage) marker.getObject();
            // Opens the member's location page with currentLocation as the origin; waypoint
            // windows have no click action.
            LocationUtils.openMemberLocation(currentLocation, member.getCircleMemberVO(), getActivity());
        } else if ("waypoint".equals(marker.getTitle())) {

        }
    }

    @Override
    public void onMapClick(LatLng arg0) {
        LogUtils.debug(TAG_NAME, "onMapClick");
        // Only member markers are in memberMarkers, so a map click closes member windows but
        // leaves waypoint windows open.
        hideInfoWindows();
    }

    /**
     * Resets currentLocation to the saved or default position and animates there at zoom 15 over
     * 1000 ms; this replaces any value set earlier from the user's marker.
     */
    @Override
    public void onMapLoaded() {
        LogUtils.error("tag", "onMapLoaded()");
        String lat = PreferenceHelper.getInstance().getStringOrEmpty(getHostContext(),
                "current_lat");
        String lon = PreferenceHelper.getInstance().getStringOrEmpty(getHostContext(),
                "current_lon");
        double latitude = StringTools.getDouble(lat, 0);
        double longitude = StringTools.getDouble(lon, 0);
        if (latitude == 0.0 && longitude == 0.0) {
            currentLocation = new LatLng(39.90604927, 116.39767885);
        } else {
            currentLocation = new LatLng(latitude, longitude);
        }

        LogUtils.debug("hk", "onMapLoaded, lat=" + latitude + ", lon=" + longitude);
        LogUtils.debug("hk", "onMapLoaded, latitude=" + currentLocation.latitude + ", longitude=" + currentLocation.longitude);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(currentLocation, 15.0f);

        aMap.animateCamera(cameraUpdate, 1000, new EmptyCameraCallback(this));
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        toggleInfoWindow(marker);
        // Returning true consumes the click, so AMap's default handling does not run and
        // toggleInfoWindow alone decides whether the window opens or closes.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("registPage");
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("registPage");
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    /**
     * Registers through the app's local broadcast manager, so only broadcasts sent through that
     * same manager reach the receiver.
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();

        filter.addAction("com.priraro.mangoplus.allMemberLocationUpdate");
        filter.addAction("com.priraro.mangoplus.addNewWayPoint");
        filter.addAction("com.priraro.mangoplus.circleMemberChange");
        filter.addAction("com.priraro.mangoplus.circlePersonInfoChange");
        filter.addAction("com.priraro.mangoplus.SingleMemberLocationUpdate");

        filter.addAction("com.priraro.mangoplus.SGCircleOtherMemberJoin");

        // 围栏的创建、修改、删除
        filter.addAction("com.priraro.mangoplus.scopeWayPointCreated");
        filter.addAction("com.priraro.mangoplus.scopeWayPointModified");
        filter.addAction("com.priraro.mangoplus.scopeWayPointDeleted");
        filter.addAction("com.priraro.mangoplus.SGCircleOtherMemberDelete");

        // 当我分享位置变化或其他人分享位置变化后，刷新地图
        filter.addAction("com.priraro.mangoplus.memberShareUpdate");

        // 邀请已注册或未注册的联系人后
        filter.addAction("com.priraro.mangoplus.ContactsActivity.INVITE_REGISTED");
        filter.addAction("com.priraro.mangoplus.ContactsActivity.INVITE_UNREGISTED");

        KidWatchApplication.getBroadcastManager().registerReceiver(receiver, filter);
        receiverRegistered = true;

        LogUtils.debug("hk", "registerBroadCastReceiver---> sReceiverWatchDog=" + receiverRegistered);
    }

    /**
     * While the user is sharing, only a notice dialog is shown, with ShareConfirmCallback handling
     * its button. Otherwise the first-click flag is stored and the toggle request is sent.
     */
    private void toggleShare() {
        if (isSelfSharing()) { // 自己正在分享位置时先提示
            String content = getString(R.string.message_not_share_position);
            CircleDialog mpDialog = new CircleDialog(getHostContext(), R.style.create_circle_dialog, R.layout.housework_notify);
            mpDialog.showSingleButtonDialog(
                    getString(R.string.hint),
                    content, getString(R.string.i_know),
                    new ShareConfirmCallback(this));
        } else {
            // 记录已点击过分享按钮
            PreferenceHelper.getInstance().put(getHostContext(), true, "is_first_click_share");
            shareLoadingLayout.setVisibility(View.VISIBLE);
            sendShareUpdate();
        }

    }

    // 发送对自己勾选或取消分享的请求
    final void sendShareUpdate() {

        if (currentMember == null || currentMember.getCircleMemberVO() == null) {
            shareLoadingLayout.setVisibility(View.INVISIBLE);
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(getHostContext())) {
            shareLoadingLayout.setVisibility(View.INVISIBLE);
            ToastUtils.showToast(getHostContext(), getString(R.string.network_unavailable), "s");
            return;
        }
        String memberId = AppUtils.getInstance().getUserId(getHostContext());
        String nextSharePos = "NO".equals(currentMember.getCircleMemberVO().getShare_pos()) ? "YES" : "NO";

        SetCircleMemberShareReq shareReq = new SetCircleMemberShareReq();
        shareReq.user_id = memberId;
        shareReq.token = shareReq.getToken(getHostContext());
        shareReq.circle_id = AppUtils.getInstance().getCircleId(getHostContext());
        shareReq.share_pos = nextSharePos;
        shareReq.share_footprint = "NO";
        shareReq.last_longitude = currentMember.getCircleMemberVO().getLast_longitude();
        shareReq.last_latitude = currentMember.getCircleMemberVO().getLast_latitude();
        shareReq.last_pos = currentMember.getCircleMemberVO().getLast_pos() != null ? currentMember.getCircleMemberVO().getLast_pos()
                : null;

        JsonObjectRequest shareRequest = new JsonObjectRequest(shareReq.getUrl(), shareReq.toJson(), new ShareLocationResponseListener(this, memberId, nextSharePos),
                new ShareLocationErrorListener(this));
        requestQueue.add(shareRequest);

    }

    //请求服务器，验证是否是已经Mp的用户
    private void requestInviters() {
        CheckTelsInCircleReq checkReq = new CheckTelsInCircleReq();
        checkReq.user_id = AppUtils.getInstance().getUserId(getHostContext());
        checkReq.token = AppUtils.getInstance().getToken(getHostContext());
        checkReq.circle_id = AppUtils.getInstance().getCircleId(getHostContext());
        checkReq.tel_list = new ArrayList<String>();

        for (Iterator iter = unregisteredInviters.iterator(); iter.hasNext(); ) {
            InviterUserVo element = (InviterUserVo) iter.next();
            String tel = element.getTel();
            checkReq.tel_list.add(tel);
        }
        if (checkReq.tel_list != null && checkReq.tel_list.size() > 0) {
            JsonObjectRequest checkRequest = new JsonObjectRequest(checkReq.getUrl(),
                    checkReq.toJson(), new TelsInCircleListener(this),
                    new MapErrorListener(this));
            RequestManager.getInstance().addRequest(checkRequest);
        }

    }

    /**
     * Draws a circle and a centre marker for each SCOPE waypoint of the current circle, and
     * records both so clearRadiusOverlays can remove them. Rows with a zero coordinate are
     * skipped.
     */
    private void loadWayPointCircles() {
        String curCircleId = AppUtils.getInstance().getCircleId(getHostContext());
        List list = InstanceFactory.createInstance(WayPointListDao.class).findByCircleAndType(curCircleId,
                "SCOPE");
        for (Iterator iter = list.iterator(); iter.hasNext(); ) {
            WayPointListVo vo = (WayPointListVo) iter.next();
            LatLng loc = new LatLng(vo.getLatitude(), vo.getLongitude());
            int radius = vo.getRadius();
            if (loc.latitude != 0 && loc.longitude != 0) {
                // 围栏用圆圈的半径表示范围
                Circle mCircle = drawRadiusCircle(loc, radius);
                radiusCircles.add(mCircle);
                Marker radiusMarker = addCenterMarker(loc, R.drawable.coordinate_circle_marker);
                radiusMarkers.add(radiusMarker);
            }
        }
    }

    /**
     * Asks for waypoints changed since the stored maximum update time; a stored "0" is sent as an
     * empty string. The response goes to WayPointsResponseListener.
     */
    private void requestWayPoints() {
        String curCircleId = AppUtils.getInstance().getCircleId(getHostContext());
        GetAllWayPointsReq wayPointsReq = new GetAllWayPointsReq();
        String update_time = InstanceFactory.createInstance(WayPointUpdateTimeDao.class).findMaxUpdateTime(curCircleId);

        wayPointsReq.setCircle_id(curCircleId);
        if ("0".equals(update_time)) {
            wayPointsReq.setUpdate_time("");
        } else {
            wayPointsReq.setUpdate_time(update_time);
        }
        wayPointsReq.user_id = wayPointsReq.getUserId(getHostContext());
        wayPointsReq.token = wayPointsReq.getToken(getHostContext());
        LogUtils.debug("hk", "getWayPointFromNet=" + wayPointsReq.toString());

        JsonObjectRequest stringRequest = new JsonObjectRequest(wayPointsReq.getUrl(), wayPointsReq.toJson(),
                new WayPointsResponseListener(this), new WayPointsErrorListener(this));
        requestQueue.add(stringRequest);

    }

    /**
     * Removes every recorded fence overlay from the map, empties both lists, and redraws from the
     * database. A failure while drawing is caught and printed, so broadcast handling carries on.
     */
    final void clearRadiusOverlays() {

        for (Iterator iter = radiusCircles.iterator(); iter.hasNext(); ) {
            Circle c = (Circle) iter.next();
            c.remove();
        }
        for (Iterator iter = radiusMarkers.iterator(); iter.hasNext(); ) {
            Marker m = (Marker) iter.next();
            m.remove();
        }
        radiusCircles.clear();
        radiusMarkers.clear();
        try {
            loadWayPointCircles();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 把本人成员信息置前到列表中
    private void moveSelfToFront() {
        currentMember = null;
        String user_id = PreferenceHelper.getInstance().getStringOrEmpty(getHostContext(), "user_id");

        boolean found = false;
        for (Object obj : members) {
            CircleMemberMessage m = (CircleMemberMessage) obj;
            if (user_id.equals(m.getCircleMemberVO().getMember_id())) {
                currentMember = m;
                found = true;
                break;
            }
        }
        if (found) {
            boolean succ = members.remove(currentMember);
            if (succ) {
                if (StringTools.isEmpty(currentMember.getCircleMemberVO().getLast_time())) {
                    LogUtils.error(TAG_NAME, "lastTime is null, 1630");
                }
                members.add(0, currentMember);
                refreshShareButton();
            }
        }
    }

    /**
     * The title reads "nickname:name", where the nickname comes from circle membership when the
     * creator is in the circle, or from the waypoint's stored creator nickname otherwise. The
     * distance uses currentLocation, and the last line shows the expiry time.
     */
    public void fillWayPointWindow(Marker marker, View rootView, WayPointVo vo) {
        if (vo != null) {
            String nickName = getMemberNickName(vo.getCreator_id(), vo.getCircle_id());
            ((TextView) rootView.findViewById(R.id.mark_info_name)).setText(
                    (nickName == null ? vo.getCreator_nickname() : nickName) + ":" + vo.getName());
            ((TextView) rootView.findViewById(R.id.mark_address)).setText(
                    vo.getAddress());

            int distance = (int) AMapUtils.calculateLineDistance(marker.getPosition(), currentLocation);
            String distanceStr = AppUtils.getInstance().formatDistance(getHostContext(), distance);
            ((TextView) rootView.findViewById(R.id.mark_info_distance))
                    .setText(distanceStr);

            String expireTime = String.format(getString(R.string.gather_expire_time), AppUtils.getInstance().formatTime(vo
                    .getExpire_time()));
            ((TextView) rootView.findViewById(R.id.mark_update_time)).setText(expireTime);
        }
    }

    /**
     * refresh the status of sharing button
     */
    final void refreshShareButton() {
        // Hidden when there is no own entry; otherwise the off icon appears for "NO" and the on
        // icon for any other value. Both branches also hide the loading overlay, which ends a
        // pending toggle's progress display.
        if (shareButton != null) {
            if (currentMember == null) {
                shareButton.setVisibility(View.GONE);
            } else {
                if ("NO".equals(currentMember.getCircleMemberVO().getShare_pos())) {
                    if (shareLoadingLayout != null) {
                        shareLoadingLayout.setVisibility(View.INVISIBLE);
                    }
                    shareButton.setImageResource(R.drawable.map_fragment_share_off_bg_selector);
                    shareButton.setVisibility(View.VISIBLE);
                } else {
                    if (shareLoadingLayout != null) {
                        shareLoadingLayout.setVisibility(View.INVISIBLE);
                    }
                    shareButton.setImageResource(R.drawable.share_on);
                    shareButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void hideInfoWindows() {
        @SuppressWarnings("unchecked")
        Collection<Marker> values = memberMarkers.values();
        for (Marker marker : values) {
            if (marker.isInfoWindowShown()) {
                marker.hideInfoWindow();
            }
        }
    }

    /**
     * Treats the host as finishing when the context is absent or its activity is finishing.
     */
    final boolean isActivityFinishing() {
        return (MainFramesActivity) getHostContext() == null
                || ((MainFramesActivity) getHostContext()).isFinishing();
    }

    /**
     * Fills a member's info window. The user's own window shows "my position" with no distance or
     * spinner; another member with a zero latitude or longitude gets the no-location layout; any
     * other member gets the update time and full details. Without a member or VO, the view is left
     * as inflated.
     */
    public void fillMemberWindow(Marker marker, View rootView, CircleMemberMessage member) {

        if (member == null || member.getCircleMemberVO() == null) {
            return;
        }

        if (isSelfMember(member)) {
            fillUpdateTime(rootView, member);
            rootView.findViewById(R.id.mark_info_distance).setVisibility(View.GONE);
            rootView.findViewById(R.id.loading_progress_bar)
                    .setVisibility(View.INVISIBLE);
            ((TextView) rootView.findViewById(R.id.mark_info_name)).setText(getString(R.string.my_position));

            // A null address is shown as empty text rather than left as the layout's default.
            if (member.getCircleMemberVO().getLast_pos() != null) {
                ((TextView) rootView.findViewById(R.id.mark_address)).setText(member.getCircleMemberVO().getLast_pos());
            } else {
                ((TextView) rootView.findViewById(R.id.mark_address)).setText("");
            }

        } else {
            if (!(member.getCircleMemberVO().getLast_latitude() == 0.0
                    || member.getCircleMemberVO().getLast_longitude() == 0.0)) {
                {
                    fillUpdateTime(rootView, member);
                    fillMemberInfo(marker, rootView, member);

                }
            } else {
                fillNoLocationInfo(rootView, member);
            }
        }
    }

}
