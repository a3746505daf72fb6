/*
 * Handles taps on a row's action button and dispatches on its current label. "添加" asks the
 * activity to add an existing user by the user id stored in contactStatusMap. "邀请" registers an
 * SMS invite with the server, then opens the SMS composer for that number. The composer opens
 * whether the request succeeds or fails, through the two listeners given here.
 */
package com.priraro.mangoplus.mainframe.addmember;

import android.net.Uri;
import android.view.View;
import android.widget.Button;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.beans.http.needlogin.JoinCircleByInviteUnregisterMemberReq;
import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.mainframe.addmember.ContactAsyncQuery.LocalContactInfo;
import com.priraro.mangoplus.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import org.bugaxx.volley.toolbox.JsonObjectRequest;

class InviteButtonListener implements View.OnClickListener {

    final ContactsAdapter adapter;

    InviteButtonListener(final ContactsAdapter adapter) {

        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        CircleProgressDialog loadingDialog = new CircleProgressDialog(
                adapter.context).setProgressLayout(R.drawable.refresh_normal);
        Button adOrInviteBtn = (Button) v;
        CharSequence tip = adOrInviteBtn.getText();
        // The position comes from the tag set in ContactsAdapter.getView, so it always refers to
        // the row last bound to this button.
        Integer position = (Integer) adOrInviteBtn.getTag();
        // 添加该用户
        if ("添加".equals(tip)) {
            LogUtils.debug(ContactsActivity.TAG, "添加 按钮点击, ");
            MobclickAgent.onEvent(adapter.activity, "addButton");
            LocalContactInfo contact = (LocalContactInfo) adapter.contacts.get(position);
            // Only "添加" rows come from tels present in contactStatusMap, which is why this lookup
            // expects an entry.
            String userId = ((ContactStatus) adapter.contactStatusMap
                    .get(contact.tel)).userId;
            String inviteMsg = "msg TODO";
            adapter.activity
                    .sendInvite(adapter.activity.circleId, userId, inviteMsg, contact);
        } else if ("邀请".equals(tip)) { // 邀请该用户
            LogUtils.debug(ContactsActivity.TAG, "邀请 按钮点击");
            MobclickAgent.onEvent(adapter.activity, "inviteButton");
            // 请求完成后跳转到短信界面进行邀请
            Uri smsToUri = Uri.parse("smsto:" + ((LocalContactInfo) adapter.contacts
                    .get(position)).tel);

            // The request carries the caller's user id and token from the application context,
            // plus the circle and the invited phone, with an empty message.
            JoinCircleByInviteUnregisterMemberReq req = new JoinCircleByInviteUnregisterMemberReq();

            String userId = req.getUserId(adapter.activity.getApplicationContext());
            req.user_id = userId;
            String token = req.getToken(adapter.activity.getApplicationContext());
            req.token = token;

            req.setCircle_id(adapter.activity.circleId);
            req.setInvite_phone(((LocalContactInfo) adapter.contacts.get(position)).tel);
            req.setMsg("");

            // The dialog is shown only while the activity is alive, since showing a dialog on a
            // finishing activity is not allowed.
            if ((null != adapter.activity) && (!adapter.activity.isFinishing())) {
                loadingDialog.show();
            }

            // Both callbacks share the dialog and the SMS uri, so either outcome dismisses the
            // dialog and opens the composer.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    req.getUrlPath(), req.toJson(),
                    new InviteSuccessListener(this, loadingDialog, smsToUri),
                    new InviteErrorListener(this, loadingDialog, smsToUri));
            adapter.activity.requestQueue.add(jsonObjectRequest);
        }
    }
}
