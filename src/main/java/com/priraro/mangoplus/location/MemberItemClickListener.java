/*
 * Routes taps on the member strip by position. The list is laid out as members, then registered
 * inviters, then unregistered inviters, then one trailing add button. Each tap also logs an
 * analytics event.
 */
package com.priraro.mangoplus.location;

import android.view.View;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;

class MemberItemClickListener implements AdapterView.OnItemClickListener {
    final MapFragment mapFragment;

    MemberItemClickListener(MapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        MobclickAgent.onEvent(this.mapFragment.getHostContext(), "clickMemberButtonIcon");
        // Sizes are read at tap time, so the ranges always follow the fragment's current lists.
        int size = this.mapFragment.members.size();
        int size2 = this.mapFragment.registeredInviters.size();
        int size3 = this.mapFragment.unregisteredInviters.size();
        // Example with 3 members, 2 registered and 1 unregistered inviter: positions 0 to 2 select
        // a member, 3 to 4 open registered inviters 0 to 1, 5 opens unregistered inviter 0, and 6
        // is the add button.
        if (position == size + size2 + size3) {
            this.mapFragment.openAddMember();
            MobclickAgent.onEvent(this.mapFragment.getActivity(), "quickAddMemberButton");
        } else if (position < size && position >= 0) {
            this.mapFragment.selectMember(position);
        } else if (position >= size && position < size + size2) {
            // The position is shifted back by the member count to index into registeredInviters
            // alone.
            this.mapFragment.showInviterDialog(true, position - size, 5);
            MobclickAgent.onEvent(this.mapFragment.getActivity(), "addMemberUnfinishedButton");
        } else if (position >= size + size2 && position < (size + size2) + size3) {
            // Both earlier list sizes are subtracted to give an index into unregisteredInviters.
            this.mapFragment.showInviterDialog(false, (position - size) - size2, 6);
            MobclickAgent.onEvent(this.mapFragment.getActivity(), "addMemberUnfinishedButton");
        }
    }
}
