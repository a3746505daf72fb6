/*
 * When a member's picture is tapped in delete mode, asks the activity to confirm deleting that
 * member.
 */
package com.priraro.mangoplus.singlechat;

import android.view.View;

class MemberClickListener implements View.OnClickListener {
    final CircleMemberAdapter adapter;
    final boolean isFounder;
    /**
     * First member index of the row, not a row number; adding columnIndex gives the index into
     * members.
     */
    final int rowIndex;
    final int columnIndex;

    MemberClickListener(CircleMemberAdapter adapter, boolean founder, int rowIndex, int columnIndex) {
        this.adapter = adapter;
        this.isFounder = founder;
        this.rowIndex = rowIndex;
        this.columnIndex = columnIndex;
    }

    @Override
    public void onClick(View v) {
        // Taps on the founder, or outside activeMode 1, do nothing.
        if (SingleChatCircleInfoActivity.activeMode == 1 && !isFounder) {
            adapter.activity.confirmDeleteMember(adapter.activity.members.get(rowIndex + columnIndex)
                    .getMember_id(), adapter.activity.members.get(rowIndex + columnIndex)
                    .getMember_type(), (rowIndex + columnIndex));
        }
    }
}
