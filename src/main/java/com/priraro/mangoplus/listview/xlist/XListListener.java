package com.priraro.mangoplus.listview.xlist;

/**
 * Callbacks of XListView: a pull down past the top, and the footer asking for the next page.
 */
public interface XListListener {

	public void onRefresh();

	public void onLoadMore();
}
