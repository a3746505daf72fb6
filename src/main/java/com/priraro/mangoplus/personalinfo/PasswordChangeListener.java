/*
 * Handles the server-time response that comes before a password change. It parses the response,
 * turns its timestamp into a minute count, and uses that count to build hashed credentials for the
 * activity's changePassword call. A minute count of zero shows a failure toast instead.
 */
package com.priraro.mangoplus.personalinfo;

import com.google.common.hash.Hashing;
import com.priraro.mangoplus.R;
import com.priraro.mangoplus.beans.http.account.NowResponse;
import com.priraro.mangoplus.utils.ToastUtils;

import org.bugaxx.util.JsonObjectUtil;
import org.bugaxx.util.StringTools;
import org.bugaxx.volley.Response.Listener;

class PasswordChangeListener implements Listener {
    final PersonalInfoPasswordActivity activity;

    PasswordChangeListener(final PersonalInfoPasswordActivity activity) {
        this.activity = activity;
    }

    public void handleResponse(String response) {
        NowResponse result = (NowResponse) JsonObjectUtil.parseJson(response, NowResponse.class);
        //服务端时间戳
        int flagMin = StringTools.getInt(result.t, 0) / 60;
        // Integer division by 60, e.g. 125 seconds gives 2. The result is stored on the activity
        // before the zero check.
        activity.flag = flagMin;
        if (activity.flag != 0) {
            String flagStr = String.valueOf(activity.flag);
            // The old password is salted and MD5-hashed, then hashed again with the minute value
            // appended, so the proof sent depends on the server time; the new password gets only
            // the salted hash.
            String secert = Hashing.md5().hashString("YOUR_PASSWORD_SALT" + activity.oldPassword, StringTools.CharsetEnum.UTF_8).toString();
            String tStr = Hashing.md5().hashString(secert + flagStr, StringTools.CharsetEnum.UTF_8).toString();
            String newpsdStr = Hashing.md5().hashString("YOUR_PASSWORD_SALT" + activity.newPassword, StringTools.CharsetEnum.UTF_8).toString();
            activity.changePassword(tStr,
                    newpsdStr,
                    activity.userId,
                    activity.token);
        } else {
            ToastUtils.showToast(activity, activity.getString(R.string.change_password_failed), "s");
        }
    }

    @Override
    public void onResponse(Object obj) {
        handleResponse((String) obj);
    }
}
