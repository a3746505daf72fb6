/*
 * Handles a failed rename request by showing the error's message as a toast and closing the
 * progress dialog opened for that request.
 */
package com.priraro.mangoplus.familychat;

import org.bugaxx.volley.Response;
import org.bugaxx.volley.VolleyError;

import com.priraro.mangoplus.commview.CircleProgressDialog;
import com.priraro.mangoplus.utils.ToastUtils;

class ChatCircleRenameErrorListener implements Response.ErrorListener
{

    final ChatCircleModifyName activity;
    final CircleProgressDialog dialog;

    ChatCircleRenameErrorListener(ChatCircleModifyName activity, CircleProgressDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(VolleyError volleyerror, int i)
    {
        ToastUtils.showToast(activity, volleyerror.getMessage(), "s");
        // The activity stays open on this path, unlike the success path, which finishes it.
        dialog.dismiss();
    }

}
