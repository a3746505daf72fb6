/*
 * Callback that PullDownRefreshListView invokes once a released pull starts a refresh.
 */
package com.priraro.mangoplus.listview;

public interface OnRefreshListener {
	
	public void onRefresh();
}
