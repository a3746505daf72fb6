/*
 * Extends ListView with a pull-down header driven by a small state machine. onScroll records the
 * first visible position, onTouchEvent turns the vertical drag into header padding and state
 * changes, and updateHeaderState redraws the header for each state. Dragging down from the top
 * reveals the header. Once the drag reaches three times its height a release starts a refresh,
 * which pins the header open and calls the registered OnRefreshListener. The header stays there
 * until onRefreshComplete hides it, and gesture handling stays off until setonRefreshListener is
 * called.
 */
package com.priraro.mangoplus.listview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class PullDownRefreshListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * Values of state: on release, LOOSE_TO_REFRESH starts a refresh and PULL_TO_REFRESH hides the
	 * header again. REFRESHING lasts until onRefreshComplete, and DONE is the hidden idle state.
	 */
	private final static int LOOSE_TO_REFRESH = 0;
	private final static int PULL_TO_REFRESH = 1;
	private final static int REFRESHING = 2;
	private final static int DONE = 3;
	private final static int LOADING = 4;
	private int state;
	private RotateAnimation flipUpAnimation;
	private RotateAnimation flipDownAnimation;
	private LayoutInflater inflater;
	private LinearLayout headView;
	private TextView tipsView;
	private TextView lastUpdatedView;
	private ImageView arrowView;
	private ProgressBar progressBar;
	/**
	 * Touch Y where the current drag began; every drag distance is measured from it, and it only
	 * counts while recorded is true.
	 */
	private int downY;
	/**
	 * Measured header height in pixels; a top padding of minus this value keeps the header out of
	 * view.
	 */
	private int headHeight;
	private int headWidth;
	/**
	 * Set when a drag reaches LOOSE_TO_REFRESH, so that dropping back to PULL_TO_REFRESH plays the
	 * arrow rotation in reverse; cleared on lift.
	 */
	private boolean isBack;
	/**
	 * First visible position from onScroll; position 0 is the header view itself.
	 */
	private int firstItemIndex;
	/**
	 * True once a drag start has been stored in downY for this gesture; reset on lift.
	 */
	private boolean recorded;
	private OnRefreshListener refreshListener;
	private boolean refreshEnabled;
	
	public PullDownRefreshListView(Context context) {
		super(context);
		initView(context);
	}
	
	public PullDownRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	/**
	 * Redraws the header for the current state. Callers set state first and then call this.
	 */
	private void updateHeaderState() {
		switch (state) {
			case LOOSE_TO_REFRESH:
				arrowView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				tipsView.setVisibility(View.VISIBLE);
				lastUpdatedView.setVisibility(View.VISIBLE);
				arrowView.clearAnimation();
				arrowView.startAnimation(flipUpAnimation);
				tipsView.setText("松开刷新");
				LogUtils.verbose("listview", "当前状态，松开刷新");
				break;
			case PULL_TO_REFRESH:
				progressBar.setVisibility(View.GONE);
				tipsView.setVisibility(View.VISIBLE);
				lastUpdatedView.setVisibility(View.VISIBLE);
				arrowView.clearAnimation();
				arrowView.setVisibility(View.VISIBLE);
				
				// Only after leaving LOOSE_TO_REFRESH does the arrow rotate back down; a fresh
				// pull just shows it unrotated.
				if (isBack) {
					isBack = false;
					arrowView.clearAnimation();
					arrowView.startAnimation(flipDownAnimation);
					tipsView.setText("下拉刷新");
				} else {
					tipsView.setText("下拉刷新");
				}
				
				LogUtils.verbose("listview", "当前状态，下拉刷新");
				break;
			case REFRESHING:
				// Zero padding shows the whole header while refreshing, whatever the drag distance
				// left behind.
				headView.setPadding(0, 0, 0, 0);
				progressBar.setVisibility(View.VISIBLE);
				arrowView.clearAnimation();
				arrowView.setVisibility(View.GONE);
				tipsView.setText("正在刷新...");
				lastUpdatedView.setVisibility(View.VISIBLE);
				
				LogUtils.verbose("listview", "当前状态,正在刷新...");
				break;
			case DONE:
				// Padding of minus the full height hides the header, and the arrow drawable is
				// reset for the next pull.
				headView.setPadding(0, -1 * headHeight, 0, 0);
				progressBar.setVisibility(View.GONE);
				arrowView.clearAnimation();
				arrowView.setImageResource(R.drawable.arrow_down);
				tipsView.setText("下拉刷新");
				lastUpdatedView.setVisibility(View.VISIBLE);
				LogUtils.verbose("listview", "当前状态，done");
				break;
		}
	}
	
	private void initView(Context context) {
		inflater = LayoutInflater.from(context);
		headView = (LinearLayout) inflater.inflate(R.layout.head, null);
		arrowView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		arrowView.setMinimumWidth(70);
		arrowView.setMinimumHeight(50);
		
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// The header is measured before any layout pass so that headHeight is known at once for
		// hiding it and for the drag thresholds.
		measureView(headView);
		headHeight = headView.getMeasuredHeight();
		headWidth = headView.getMeasuredWidth();
		headView.setPadding(0, -1 * headHeight, 0, 0);
		headView.invalidate();
		LogUtils.verbose("size", "width:" + headWidth + " height:" + headHeight);
		// Added as a non-selectable header, so it takes position 0 in the list.
		addHeaderView(headView, null, false);
		
		setOnScrollListener(this);
		// Both rotations turn about the arrow's center, and fillAfter keeps the arrow at the end
		// angle: flipping up takes 250 ms to reach -180 degrees, flipping back takes 200 ms.
		flipUpAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		flipUpAnimation.setDuration(250);
		flipUpAnimation.setFillAfter(true);
		flipDownAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnimation.setInterpolator(new LinearInterpolator());
		flipDownAnimation.setDuration(200);
		flipDownAnimation.setFillAfter(true);
		state = DONE;
		refreshEnabled = false;
	}
	
	/**
	 * Measures a detached view with no parent size. A positive layout height is measured exactly;
	 * for example, 80 gives exactly 80. Wrap or match values, being negative, are measured
	 * unspecified, so the view takes its content height.
	 */
	private void measureView(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int widthMeasureSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
		int lpHeight = params.height;
		int heightMeasureSpec;
		if (lpHeight > 0) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		view.measure(widthMeasureSpec, heightMeasureSpec);
	}
	
	private void notifyRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without a listener the list behaves as a plain ListView.
		if (!refreshEnabled) return super.onTouchEvent(ev);
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				LogUtils.verbose("listview", "onTouchEvent，firstItemIndex：" + firstItemIndex
						+ ";isRecored:" + recorded);
				// A drag start is only stored near the top of the list and only once per gesture.
				if (firstItemIndex > 1 || recorded) {
					break;
				}
				recorded = true;
				downY = (int) ev.getY();
				LogUtils.verbose("listview", "在down时候记录当前位置");
				break;
			case MotionEvent.ACTION_UP:
				// A release during a refresh changes nothing; otherwise a partial pull hides the
				// header, while a full pull starts the refresh and notifies the listener.
				if (state != REFRESHING && state != LOADING) {
					if (state == DONE) {
					}
					if (state == PULL_TO_REFRESH) {
						state = DONE;
						updateHeaderState();
						LogUtils.verbose("listview", "由下拉刷新状态，到done状态");
					}
					if (state == LOOSE_TO_REFRESH) {
						state = REFRESHING;
						updateHeaderState();
						notifyRefresh();
						LogUtils.verbose("listview", "由松开刷新状态，到done状态");
					}
				}
				recorded = false;
				isBack = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) ev.getY();
				// If the finger went down while the list was scrolled, the start is taken at the
				// first move once the header is the first visible item.
				if (!recorded && firstItemIndex == 0) {
					LogUtils.verbose("listview", "在move时候记录下位置");
					recorded = true;
					downY = tempY;
				}
				
				// The state checks below are separate ifs in this order, so one event can pass
				// through several transitions. For example, from DONE a downward move enters
				// PULL_TO_REFRESH and gets its padding in the same event.
				if (state != REFRESHING && recorded && state != LOADING) {
					if (state == LOOSE_TO_REFRESH) {
						// Keeps the list at its top while the header is being pulled.
						setSelection(0);
						int cur = tempY - downY;
						// Drag is scaled by a third. With headHeight 60, a drag of 179 gives 59
						// (integer division) and falls back to PULL_TO_REFRESH, while 180 gives 60
						// and stays armed. Dragging back to or above the start resets to DONE.
						if (cur / 3 < headHeight && cur > 0) {
							state = PULL_TO_REFRESH;
							updateHeaderState();
							LogUtils.verbose("listview", "由松开刷新状态转变到下拉刷新状态");
						} else if (cur <= 0) {
							state = DONE;
							updateHeaderState();
							LogUtils.verbose("listview", "由松开刷新状态转变到done状态");
						}
					}
					
					if (state == PULL_TO_REFRESH) {
						setSelection(0);
						int cur = tempY - downY;
						if (cur / 3 >= headHeight) {
							state = LOOSE_TO_REFRESH;
							isBack = true;
							updateHeaderState();
							LogUtils.verbose("listview", "由done或者下拉刷新状态转变到松开刷新");
						} else if (cur <= 0) {
							state = DONE;
							updateHeaderState();
							LogUtils.verbose("listview", "由DOne或者下拉刷新状态转变到done状态");
						}
					}
					
					if (state == DONE) {
						if (tempY - downY > 0) {
							state = PULL_TO_REFRESH;
							updateHeaderState();
						}
					}
					
					if (state == PULL_TO_REFRESH) {
						// Padding follows a third of the drag. For headHeight 60 and a drag of
						// 120, padding is -60 + 40 = -20, so two thirds of the header show.
						headView.setPadding(0, -1 * headHeight + (tempY - downY) / 3, 0, 0);
					}
					
					if (state == LOOSE_TO_REFRESH) {
						headView.setPadding(0, (tempY - downY) / 3 - headHeight, 0, 0);
					}
				}
				break;
		}
		// The event always reaches ListView as well, so the list still scrolls and handles taps.
		return super.onTouchEvent(ev);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		firstItemIndex = firstVisibleItem;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	/**
	 * Stamps the last-updated label with the current time before setting the adapter. Being an
	 * overload taking BaseAdapter, it only runs when the argument's static type is BaseAdapter or
	 * a subclass.
	 */
	public void setAdapter(BaseAdapter adapter) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
		String date = format.format(new Date());
		lastUpdatedView.setText("最近更新:" + date);
		super.setAdapter(adapter);
	}
	
	/**
	 * Ends a refresh: the header hides and the next pull can refresh again.
	 */
	public void onRefreshComplete() {
		state = DONE;
		updateHeaderState();
	}
	
	/**
	 * Registering a listener is what turns pull-to-refresh on.
	 */
	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		refreshEnabled = true;
	}
}
