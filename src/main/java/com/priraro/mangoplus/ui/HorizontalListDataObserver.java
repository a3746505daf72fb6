/*
 * Adapter observer for HorizontalListView. A data change sets the list's dataChanged flag under
 * the list's lock, while invalidation resets the list. Both cases then redraw and request a
 * layout.
 */
package com.priraro.mangoplus.ui;

import android.database.DataSetObserver;

class HorizontalListDataObserver extends DataSetObserver {

    final HorizontalListView list;

    HorizontalListDataObserver(HorizontalListView list) {
        this.list = list;
    }

    @Override
    public void onChanged() {
        // Locks on the list object, the same monitor the scroll handler uses for nextX.
        synchronized (list) {
            list.dataChanged = true;
        }
        list.invalidate();
        list.requestLayout();
    }

    @Override
    public void onInvalidated() {
        list.resetList();
        list.invalidate();
        list.requestLayout();
    }

}
