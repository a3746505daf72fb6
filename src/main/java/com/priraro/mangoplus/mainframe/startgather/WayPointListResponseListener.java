package com.priraro.mangoplus.mainframe.startgather;

import com.priraro.mangoplus.beans.http.needlogin.GetAllWayPointsResp;
import com.priraro.mangoplus.db.dbmodel.WayPointListVo;
import com.priraro.mangoplus.db.helper.DbService;

import java.util.ArrayList;
import java.util.List;

import org.bugaxx.util.JsonObjectUtil;
import org.bugaxx.volley.Response;

/**
 *<pre> 
 * 集合列表的响应：存活的集合保存本地，其余的从列表中移除
 * <pre>
 *
 */
class WayPointListResponseListener implements Response.Listener {
    final AllGatherActivity activity;

    WayPointListResponseListener(AllGatherActivity activity) {
        this.activity = activity;
    }

    /**
     * If the response does not parse, or its list is null or empty, nothing is saved and the
     * displayed list is left unchanged.
     */
    public void parseResponse(String response) {
        GetAllWayPointsResp getAllWayPointsResp = (GetAllWayPointsResp) JsonObjectUtil.parseJson(response, GetAllWayPointsResp.class);
        if (getAllWayPointsResp != null) {
            WayPointListVo[] list = getAllWayPointsResp.list;
            List<WayPointListVo> toRemove = new ArrayList<WayPointListVo>();
            if (list != null && list.length != 0) {
                for (WayPointListVo way : list) {
                    //保存本地
                    if ("ALIVE".equals(way.getStatus())) {
                        // Only ALIVE waypoints are stored locally; every other status is collected
                        // for removal.
                        DbService.saveWayPoint(way);
                    } else {
                        toRemove.add(way);
                    }
                }

                activity.venues.remove(toRemove);
                activity.venueAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResponse(Object response) {
        String resp = (String) response;
        parseResponse(resp);
    }
}
