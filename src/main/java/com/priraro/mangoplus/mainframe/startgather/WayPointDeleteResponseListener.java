/*
 * Applies a successful delete. It removes the waypoint from the activity's venue list, refreshes
 * the adapter and marks the local row DELETED by id and type. It then refocuses the activity on
 * the first remaining venue or, with none left, on the current location behind the empty view.
 */
package com.priraro.mangoplus.mainframe.startgather;

import android.view.View;

import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dao.WayPointListDao;

import org.bugaxx.volley.Response;

class WayPointDeleteResponseListener implements Response.Listener {
    final WayPointDeleteCallback parent;

    WayPointDeleteResponseListener(WayPointDeleteCallback parent) {
        this.parent = parent;
    }

    public void handleDeleteSuccess(String response) {
        parent.activity.venues.remove(parent.waypoint);
        parent.activity.venueAdapter.notifyDataSetChanged();

        InstanceFactory.createInstance(WayPointListDao.class).updateStatus(parent.waypoint.getWaypoint_id(), 
        	parent.waypoint.getWaypoint_type(), "DELETED");
        if (parent.activity.venues.size() == 0) {
            parent.activity.venueListView.setVisibility(View.GONE);
            parent.activity.emptyView.setVisibility(View.VISIBLE);
            parent.activity.useCurrentLocation();
            parent.activity.showVenue(parent.activity.currentLocation);
        } else {
            parent.activity.venueListView.setVisibility(View.VISIBLE);
            parent.activity.emptyView.setVisibility(View.GONE);
            parent.activity.showVenue(parent.activity.venues.get(0));
        }
    }

    @Override
    public void onResponse(Object response) {
        // The cast assumes the request delivers its response as a String.
        handleDeleteSuccess((String)response);
    }
}
