/*
 * Handles the reply to a check of which phone numbers already belong to the circle. For each
 * listed number, it deletes the matching unregisted inviter row for the current circle from the
 * local table, reloads the fragment's unregistered inviter list and refreshes the avatar strip
 * adapter.
 */
package com.priraro.mangoplus.location;

import java.util.List;

import com.priraro.mangoplus.beans.http.needlogin.MPCircleCheckTelsInCircleResp;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dao.InviterUserDao;
import com.priraro.mangoplus.utils.AppUtils;

import org.bugaxx.util.JsonObjectUtil;
import org.bugaxx.volley.Response;

class TelsInCircleListener implements Response.Listener<String> {
    final MapFragment mapFragment;

    TelsInCircleListener(MapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    public void handleTelsInCircle(String result) {
        MPCircleCheckTelsInCircleResp resp = (MPCircleCheckTelsInCircleResp) JsonObjectUtil.parseJson(result, MPCircleCheckTelsInCircleResp.class);
        // A reply that fails to parse or has no status list changes nothing.
        if (resp != null && resp.tel_in_circle_status_list != null) {
            List<MPCircleCheckTelsInCircleResp.TelsInCircleResp> list = resp.tel_in_circle_status_list;
            for (MPCircleCheckTelsInCircleResp.TelsInCircleResp item : list) {
                InviterUserDao inviterUserDao = InstanceFactory.createInstance(InviterUserDao.class);
                // Rows are matched on the current circle id, the item's tel and the type string
                // "unregisted".
                inviterUserDao.deleteByCircleTelAndType(AppUtils.getInstance().getCurrentCircleId(mapFragment.getContext()), item.tel, "unregisted");
                InviterUserDao inviterUserDao2 = InstanceFactory.createInstance(InviterUserDao.class);
                // The list is reloaded and the adapter notified inside the loop, so the strip
                // refreshes once per listed number; for example, 3 numbers give 3 reloads.
                mapFragment.unregisteredInviters = inviterUserDao2.findByCircleAndType(AppUtils.getInstance().getCurrentCircleId(mapFragment.getContext()), "unregisted");
                mapFragment.memberAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResponse(String result) {
        handleTelsInCircle(result);
    }
}
