/*
 * Watches the SMS store and records invitations that reach the outbox. On each change it rereads
 * the whole outbox and matches every message address against the activity's local contacts. Each
 * match is saved as an unregistered inviter for the current circle, and a broadcast is sent so the
 * UI refreshes.
 */
package com.priraro.mangoplus.mainframe.addmember;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.priraro.mangoplus.db.dbmodel.InviterUserVo;
import com.priraro.mangoplus.db.helper.DbService;
import com.priraro.mangoplus.mainframe.addmember.ContactAsyncQuery.LocalContactInfo;
import com.priraro.mangoplus.utils.BroadcastUtils;

import java.util.Iterator;

class SmsOutboxObserver extends ContentObserver {

    final ContactsActivity activity;
    private Context context;

    public SmsOutboxObserver(final ContactsActivity activity, Context context, Handler handler) {
        super(handler);
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onChange(boolean selfChange) {
        // The query reads every outbox row each time, not just the newest message, so messages
        // seen earlier are matched again on later changes.
        Cursor cursor = activity.getContentResolver()
                .query(Uri.parse("content://sms/outbox"), null, null, null,
                        null);
        while (cursor.moveToNext()) {
            String smsTo = cursor.getString(cursor.getColumnIndex("address"));
            for (Iterator<LocalContactInfo> iter = (activity.localContacts).iterator(); iter
                    .hasNext();) {
                LocalContactInfo elem = iter.next();
                String telOfDb = elem.tel;
                // Matching is exact string equality with no normalisation, so the same number
                // written differently does not match. A number found in several outbox rows, or
                // held by several contacts, produces one save and one broadcast per match.
                if (smsTo != null && !"".equals(smsTo) && telOfDb != null && !"".equals(telOfDb)
                        && (smsTo.equals(telOfDb))) {
                    // 保存该次邀请
                    InviterUserVo iup = new InviterUserVo();
                    iup.setCircle_id(activity.circleId);
                    iup.setTel(smsTo);
                    iup.setUser_name(elem.name);
                    iup.setUser_type("unregisted");
                    DbService.saveInviter(iup);
                    // 发起通知刷出UI
                    BroadcastUtils.sendBroadcastWithExtra(activity,
                            "com.priraro.mangoplus.ContactsActivity.INVITE_UNREGISTED",
                            "circle_id", activity.circleId);
                }
            }
        }
        // The cursor is closed only after all rows have been walked; an exception inside the loop
        // skips this close.
        cursor.close();
        super.onChange(selfChange);
    }
}
