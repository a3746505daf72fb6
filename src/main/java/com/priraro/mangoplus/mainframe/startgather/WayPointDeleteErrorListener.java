/*
 * Reports a failed delete with a short toast on the activity; the list and the local database stay
 * unchanged, so the gathering still appears.
 */
package com.priraro.mangoplus.mainframe.startgather;

import com.priraro.mangoplus.utils.ToastUtils;

import org.bugaxx.volley.Response;
import org.bugaxx.volley.VolleyError;

class WayPointDeleteErrorListener implements
        Response.ErrorListener {
    final WayPointDeleteCallback parent;

    WayPointDeleteErrorListener(WayPointDeleteCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onErrorResponse(VolleyError error, int code) {
        ToastUtils.showToast(parent.activity, "删除集合失败", "s");
    }
}
