/*
 * Static helpers for the location screens: building invite text with a share link, shortening
 * names for avatar labels, and opening the info screen for a chosen circle member.
 * openMemberLocation fills the info screen's extras from the member's last known position, and it
 * adds the distance from the caller's position only for other members, as decided by
 * isCurrentMember.
 */
package com.priraro.mangoplus.location;

import android.content.Context;
import android.content.Intent;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.priraro.mangoplus.R;
import com.priraro.mangoplus.app.KidWatchApplication;
import com.priraro.mangoplus.db.dbmodel.CircleMemberVo;
import com.priraro.mangoplus.utils.AppUtils;

public class LocationUtils {
    public static String getShareUrl() {
        // This is whole seconds; for example, 5432 ms gives 5, so two calls within the same second
        // build the same URL.
        long second = System.currentTimeMillis() / 1000;
        String shareUrl = "http://share.example/download?t=" + second;
        return shareUrl;
    }

    public static String getInviteMessage(Context context) {
        String urlString = LocationUtils.getShareUrl();
        // The share URL fills the format placeholder in the resource text.
        String inviteMessage = String.format(context.getString(R.string.sms_body_inviter_message), urlString);
        return inviteMessage;
    }

    public static String truncateText(String text, int length) {
        // Checking "".equals first avoids calling a method on null; both null and empty input
        // return an empty string.
        if ("".equals(text) || text == null) {
            text = "";
        } else if (text.length() > length) {
            text = text.substring(0, length) + "...";
        }
        return text;
    }

    public static void openMemberLocation(LatLng selfPos, CircleMemberVo selectedMember, Context context) {
        // Nothing happens when either the member or the context is null.
        if (selectedMember == null || context == null) return;
        String time = selectedMember.getLast_time();
        LatLng memberPoint = new LatLng(selectedMember.getLast_latitude().doubleValue(), selectedMember.getLast_longitude().doubleValue());
        String street = selectedMember.getLast_pos();
        String timeMessage = "";
        // Without a last time, the time message stays empty.
        if (time != null) {
            String finalString = AppUtils.getInstance().formatFootPrintTime(time);
            timeMessage = String.format(KidWatchApplication.getAppContext().getString(R.string.gather_update_time), finalString);
        }
        // A latitude or longitude of exactly 0, or a missing street, is treated as no usable
        // location: the info screen gets a hint text as the address and no distance.
        if (selectedMember.getLast_latitude().doubleValue() == 0 || selectedMember.getLast_longitude().doubleValue() == 0 || street == null) {
            //圈成员上次地址为0
            String address = context.getString(R.string.map_fragment_can_not_get_user_location_hint);
            final Intent intent = new Intent(context, InfoMessageActivity.class);
            intent.putExtra("circle_id", selectedMember.getCircle_id());
            intent.putExtra("member_id", selectedMember.getMember_id());
            intent.putExtra("address", address);
            intent.putExtra("time_message", timeMessage);
            intent.putExtra("latitude", selectedMember.getLast_latitude());
            intent.putExtra("longitude", selectedMember.getLast_longitude());
            context.startActivity(intent);
        } else {
            // The cast cuts the straight-line distance to an int before formatting; for example,
            // 152.8 becomes 152.
            int distance = (int) AMapUtils.calculateLineDistance(memberPoint, selfPos);
            String distanceString = AppUtils.getInstance().formatDistance(KidWatchApplication.getAppContext(), distance);
            //启动信息窗口
            final Intent intent = new Intent(context, InfoMessageActivity.class);
            intent.putExtra("circle_id", selectedMember.getCircle_id());
            intent.putExtra("member_id", selectedMember.getMember_id());
            intent.putExtra("address", street);
            // The distance is prefixed only for other members; the current user's own entry shows
            // just the time.
            if (!isCurrentMember(selectedMember)) {
                timeMessage = distanceString + " " + timeMessage;
            }
            intent.putExtra("time_message", timeMessage);
            intent.putExtra("latitude", selectedMember.getLast_latitude());
            intent.putExtra("longitude", selectedMember.getLast_longitude());
            context.startActivity(intent);
        }
    }

    public static boolean isCurrentMember(CircleMemberVo memberItem) {
        String userId = AppUtils.getInstance().getUserId(KidWatchApplication.getAppContext());
        // The ternary covers the whole && expression, so the result is false when either the
        // member or the stored user id is null.
        return memberItem != null && userId != null ? userId.equals(memberItem.getMember_id()) : false;
    }
}
