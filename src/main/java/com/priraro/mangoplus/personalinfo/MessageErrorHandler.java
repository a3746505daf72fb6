/*
 * Shows error text posted to the activity's handler as a short toast; it ignores any message whose
 * what is not 2.
 */
package com.priraro.mangoplus.personalinfo;

import android.os.Handler;
import android.os.Message;

import com.priraro.mangoplus.utils.LogUtils;
import com.priraro.mangoplus.utils.ToastUtils;

class MessageErrorHandler extends Handler {
    final PersonalInfoActivity activity;

    MessageErrorHandler(final PersonalInfoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        // For what 2, obj must hold the error text as a String, since it is cast directly.
        if (msg.what == 2) {
            String errorMes = (String) msg.obj;
            LogUtils.info("appdev", "handleMessage errorMes = " + errorMes);
            ToastUtils.showToast(activity, errorMes, "s");
        }
    }
}
