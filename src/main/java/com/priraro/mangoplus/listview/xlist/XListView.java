package com.priraro.mangoplus.listview.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a load-more footer and an optional pull-down refresh. The footer asks the
 * listener for the next page when it is tapped or scrolled into view, and shows "loading" until
 * stopLoadMore. A pull down from the top by more than PULL_REFRESH_DISTANCE px, when enabled,
 * calls onRefresh on release.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {
	private final static int PULL_REFRESH_DISTANCE = 150;

	private XListListener listener;
	private LinearLayout footerView;
	private TextView footerText;
	private boolean pullLoadEnable = false;
	private boolean pullRefreshEnable = false;
	private boolean loadingMore = false;
	private float downY = -1;

	public XListView(Context context) {
		super(context);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// The pull-refresh header is the row before the first item; item positions count it.
		addHeaderView(new LinearLayout(context), null, false);
		footerView = new LinearLayout(context);
		footerView.setGravity(Gravity.CENTER);
		footerText = new TextView(context);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		footerText.setPadding(padding, padding, padding, padding);
		footerText.setGravity(Gravity.CENTER);
		footerText.setText("加载更多");
		footerText.setOnClickListener(this);
		footerView.addView(footerText);
		// Added without data and not selectable; hiding the text collapses the footer row.
		addFooterView(footerView, null, false);
		footerText.setVisibility(View.GONE);
		setOnScrollListener(this);
	}

	public void setXListViewListener(XListListener listener) {
		this.listener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		if (!enable) {
			hideLoadMore();
		}
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void showLoadMore() {
		if (pullLoadEnable) {
			footerText.setVisibility(View.VISIBLE);
		}
	}

	public void hideLoadMore() {
		footerText.setVisibility(View.GONE);
	}

	public void stopLoadMore() {
		loadingMore = false;
		footerText.setText("加载更多");
	}

	private void startLoadMore() {
		if (!pullLoadEnable || loadingMore || footerText.getVisibility() != View.VISIBLE) {
			return;
		}
		loadingMore = true;
		footerText.setText("正在加载...");
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	@Override
	public void onClick(View v) {
		startLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_UP:
				// Only a pull that began with the first row fully shown counts.
				boolean atTop = getFirstVisiblePosition() == 0
						&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
				if (pullRefreshEnable && atTop && downY >= 0 && ev.getY() - downY > PULL_REFRESH_DISTANCE
						&& listener != null) {
					listener.onRefresh();
				}
				downY = -1;
				break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The footer is the last row: reaching it when the scroll settles asks for the next page.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}
}
