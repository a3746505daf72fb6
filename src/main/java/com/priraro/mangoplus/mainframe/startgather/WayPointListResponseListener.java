/*
 * Merges the server's waypoint list into AllGatherActivity. ALIVE waypoints are saved locally, and
 * any other status marks its id for removal from the activity's venue list. A null parse result or
 * an empty list leaves both the list and the adapter untouched; otherwise the adapter is refreshed
 * once after the removals.
 */
package com.priraro.mangoplus.mainframe.startgather;

import com.priraro.mangoplus.beans.http.needlogin.GetAllWayPointsResp;
import com.priraro.mangoplus.db.dbmodel.WayPointListVo;
import com.priraro.mangoplus.db.helper.DbService;

import java.util.ArrayList;
import java.util.Iterator;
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

    public void parseResponse(String response) {
        GetAllWayPointsResp getAllWayPointsResp = (GetAllWayPointsResp) JsonObjectUtil.parseJson(response, GetAllWayPointsResp.class);
        if (getAllWayPointsResp != null) {
            WayPointListVo[] list = getAllWayPointsResp.list;
            List<String> toRemove = new ArrayList<String>();
            // E.g. a reply with one ALIVE entry and one entry of another status saves the first
            // and drops any listed venue carrying the second one's id.
            if (list != null && list.length != 0) {
                for (WayPointListVo way : list) {
                    //保存本地
                    if ("ALIVE".equals(way.getStatus())) {
                        // Only ALIVE waypoints are stored locally; the ids of all others are
                        // collected for removal.
                        DbService.saveWayPoint(way);
                    } else {
                        toRemove.add(way.getWaypoint_id());
                    }
                }

                // The listed venues were loaded from the database, so they are matched by id.
                for (Iterator<WayPointListVo> it = activity.venues.iterator(); it.hasNext();) {
                    if (toRemove.contains(it.next().getWaypoint_id())) {
                        it.remove();
                    }
                }
                activity.venueAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResponse(Object response) {
        // The cast assumes the request delivers its response as a String.
        String resp = (String) response;
        parseResponse(resp);
    }
}
