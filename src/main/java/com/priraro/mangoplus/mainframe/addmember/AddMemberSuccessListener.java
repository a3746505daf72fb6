/*
 * Handles a successful add request for a contact who already has an account. It shows a
 * confirmation toast, records the invite locally as a registered inviter for the circle, and
 * removes any unregistered record for the same number. It then broadcasts so that screens showing
 * that circle refresh. The constructor captures the activity, circle, contact and user id, because
 * the callback later receives only the server result.
 */
package com.priraro.mangoplus.mainframe.addmember;

import android.widget.Toast;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.db.dao.InviterUserDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dbmodel.InviterUserVo;
import com.priraro.mangoplus.db.helper.DbService;
import com.priraro.mangoplus.mainframe.addmember.ContactAsyncQuery.LocalContactInfo;
import com.priraro.mangoplus.utils.BroadcastUtils;

import org.bugaxx.volley.Response;

/**
 * Success listener for adding a user who has already registered.
 */
class AddMemberSuccessListener implements Response.Listener {

    final ContactsActivity activity;

    final String circleId;

    final LocalContactInfo contact;

    final String userId;

    AddMemberSuccessListener(final ContactsActivity activity, final String circleId,
            final LocalContactInfo contact, final String userId) {

        this.activity = activity;
        this.circleId = circleId;
        this.contact = contact;
        this.userId = userId;
    }

    @Override
    public void onResponse(Object result) {

        String response = (String) result;
        Toast.makeText(activity, activity
                .getString(R.string.map_fragment_inviter_msg_success_send),
                Toast.LENGTH_SHORT).show();

        // 保存该次邀请
        InviterUserVo ivp = new InviterUserVo();
        ivp.setCircle_id(circleId);
        ivp.setTel(contact.tel);
        ivp.setUser_name(contact.name);
        ivp.setUser_id(userId);
        // Only the literal "registed" marks this record; the delete below targets the counterpart
        // "unregisted" type for the same number.
        ivp.setUser_type("registed");
        DbService.saveInviter(ivp);
        // The delete runs after the save, so a number first invited by SMS and now added as a
        // member keeps only its registered entry in this circle.
        InviterUserDao inviterUserDao = InstanceFactory
                .createInstance(InviterUserDao.class);
        // 该号码如果已保存在数据库中是未注册的，删除它
        inviterUserDao.deleteByCircleTelAndType(
                activity.circleId, contact.tel, "unregisted");

        // 发起通知刷出UI
        BroadcastUtils.sendBroadcastWithExtra(activity,
                "com.priraro.mangoplus.ContactsActivity.INVITE_REGISTED",
                "circle_id", circleId);
    }
}
