/*
 * Completes a successful circle rename. It writes the new name into the local circle record by id,
 * returns that name to the calling screen as a result, and calls AppUtils.notifyDataChanged with
 * "chatcirclenamechange". It then closes the progress dialog and the activity. The server's
 * response text is passed along but not used.
 */
package com.priraro.mangoplus.familychat;

import android.content.ContentValues;
import android.content.Intent;

import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.db.dao.CircleDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.utils.AppUtils;

import org.bugaxx.volley.Response;

class ChatCircleRenameListener implements Response.Listener
{

    final ChatCircleModifyName activity;
    final String newName;
    final CircleProgressDialog dialog;

    ChatCircleRenameListener(ChatCircleModifyName activity, String newName, CircleProgressDialog dialog)
    {
        this.activity = activity;
        this.newName = newName;
        this.dialog = dialog;
    }

    public void onRenameSucceed(String s)
    {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("circle_name", newName);
        CircleDao circledao = InstanceFactory.createInstance(com.priraro.mangoplus.db.dao.CircleDao.class);
        circledao.updateById(activity.circleId, contentvalues);
        Intent intent = new Intent();
        intent.putExtra("new_name", newName);
        // The caller receives result code 4 with the "new_name" extra; setResult must come before
        // finish so the result is delivered.
        activity.setResult(4, intent);
        AppUtils.getInstance().notifyDataChanged(activity, "chatcirclenamechange");
        dialog.dismiss();
        activity.finish();
    }

    @Override
    public void onResponse(Object obj)
    {
        onRenameSucceed((String)obj);
    }

}
