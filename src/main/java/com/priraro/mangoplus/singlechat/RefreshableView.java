/*
 * A vertical LinearLayout that puts a pull-to-refresh header above a ListView, which must be its
 * second child. After the first layout it hides the header with a negative top margin and listens
 * to the list's touches. When the list is at its top, downward drags move the header by half the
 * distance and switch between state 0 (pull) and state 1 (release). Lifting the finger starts a
 * RefreshScrollTask from state 1 or a HeaderCollapseTask from state 0. The last refresh time is
 * kept in shared preferences under a key built from the id given to setOnRefreshListener.
 */
package com.priraro.mangoplus.singlechat;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.priraro.mangoplus.R;

public class RefreshableView extends LinearLayout implements View.OnTouchListener {
	/**
	 * Minus the header's height once the first layout has run; a top margin at this value hides
	 * the header completely.
	 */
	int hiddenTopMargin;
	/**
	 * States are 0 pull, 1 release, 2 refreshing and 3, which is set on collapse; any other value
	 * changes only the time text.
	 */
	int headerState = 3;
	ActionCallback refreshListener;
	/**
	 * Suffix of the "updated_at" preference key; it stays -1 until setOnRefreshListener, so views
	 * without an id share one stored time.
	 */
	private int refreshKey = -1;
	/**
	 * 下拉头的View
	 */
	View headerView;
	/**
	 * Starts equal to headerState (3), so updateHeaderState redraws nothing until the state
	 * actually changes; onTouch records it after each redraw.
	 */
	private int previousState = headerState;
	/**
	 * True while the list is at its top or has no children, so touches drive the header instead of
	 * the list.
	 */
	private boolean ableToPull;
	private ProgressBar progressBar;
	private ImageView arrowImage;
	private TextView descriptionText;
	private TextView updatedAtText;
	private float touchStartY;
	private int touchSlop;
	private long lastUpdatedTime;
	private SharedPreferences prefs;
	private ListView listView;
	private boolean layoutDone;
	/**
	 * Shared with HeaderCollapseTask and null until the first layout, so neither the touch
	 * handling nor the tasks can run before layout.
	 */
	ViewGroup.MarginLayoutParams headerLayoutParams;

	/**
	 * Inserts the header at index 0 so that it sits above the list.
	 */
	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		headerView = LayoutInflater.from(context).inflate(
				R.layout.pull_to_refresh, null, true);
		progressBar = (ProgressBar) headerView.findViewById(R.id.progress_bar);
		arrowImage = (ImageView) headerView.findViewById(R.id.arrow);
		descriptionText = (TextView) headerView.findViewById(R.id.description);
		updatedAtText = (TextView) headerView.findViewById(R.id.updated_at);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		updateLastUpdatedText();
		setOrientation(VERTICAL);
		addView(headerView, 0);
	}

	/**
	 * Used from the tasks' background threads; an interrupt is printed and ends the sleep early.
	 */
	final void sleepQuietly(int i) {
		try {
			Thread.sleep(i);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * State 0 or 1 shows the arrow and rotates it, and state 2 shows the progress bar and drops
	 * the arrow; every change also refreshes the time text.
	 */
	final void updateHeaderState() {
		if (previousState != headerState) {
			if (headerState == 0) {
				descriptionText.setText(getResources().getString(
						R.string.pull_to_refresh));
				arrowImage.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				rotateArrow();
			} else if (headerState == 1) {
				descriptionText.setText(getResources().getString(
						R.string.release_to_refresh));
				arrowImage.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				rotateArrow();
			} else if (headerState == 2) {
				descriptionText.setText(getResources().getString(
						R.string.refreshing));
				progressBar.setVisibility(View.VISIBLE);
				arrowImage.clearAnimation();
				arrowImage.setVisibility(View.GONE);
			}
			updateLastUpdatedText();
		}
	}

	/**
	 * State 1 turns the arrow from 0 to 180 degrees, and state 0 turns it from 180 to 360, which
	 * is upright again. The turn is about the arrow's centre over 100 ms, and fillAfter keeps the
	 * final angle.
	 */
	private void rotateArrow() {
		float pivotX, pivotY;
		float fromDegrees = 0f;
		float toDegrees = 0f;
		pivotX = arrowImage.getWidth() / 2f;
		pivotY = arrowImage.getHeight() / 2f;
		if (headerState == 0) {
			fromDegrees = 180f;
			toDegrees = 360f;
		} else if (headerState == 1) {
			fromDegrees = 0f;
			toDegrees = 180f;
		}
		RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, pivotX,
				pivotY);
		animation.setDuration(100);
		animation.setFillAfter(true);
		arrowImage.startAnimation(animation);
	}

	/**
	 * Picks the largest unit that fits the time since the stored update (-1 means never saved).
	 * Example: 9,000,000 ms is under a day, and 9,000,000 / 3,600,000 gives 2 hours. Months count
	 * as 30 days and years as 360; a negative gap shows the time error text.
	 */
	private void updateLastUpdatedText() {
		lastUpdatedTime = prefs.getLong("updated_at" + refreshKey, -1);
		String lastUpdatedText;
		long timePassed = System.currentTimeMillis() - lastUpdatedTime;
		long timeIntoFormat;
		String updateOnFormat = getResources().getString(
				R.string.updated_at);
		if (lastUpdatedTime == -1) {
			lastUpdatedText = getResources()
					.getString(R.string.not_updated_yet);
		} else if (timePassed < 0) {
			lastUpdatedText = getResources().getString(R.string.time_error);
		} else if (timePassed < 60 * 1000) {
			lastUpdatedText = getResources().getString(
					R.string.updated_just_now);
		} else if (timePassed < 60 * 60 * 1000) {
			timeIntoFormat = timePassed / (60 * 1000);
			String value = timeIntoFormat + "分钟";
			lastUpdatedText = String.format(updateOnFormat, value);
		} else if (timePassed < 24 * 60 * 60 * 1000) {
			timeIntoFormat = timePassed / (60 * 60 * 1000);
			String value = timeIntoFormat + "小时";
			lastUpdatedText = String.format(updateOnFormat, value);
		} else if (timePassed < 30L * 24 * 60 * 60 * 1000) {
			timeIntoFormat = timePassed / (24 * 60 * 60 * 1000);
			String value = timeIntoFormat + "天";
			lastUpdatedText = String.format(updateOnFormat, value);
		} else if (timePassed < 360L * 24 * 60 * 60 * 1000) {
			timeIntoFormat = timePassed / ((long) 30 * 24 * 60 * 60 * 1000);
			String value = timeIntoFormat + "个月";
			lastUpdatedText = String.format(updateOnFormat, value);
		} else {
			timeIntoFormat = timePassed / ((long) 360 * 24 * 60 * 60 * 1000);
			String value = timeIntoFormat + "年";
			lastUpdatedText = String.format(updateOnFormat, value);
		}
		updatedAtText.setText(lastUpdatedText);
	}

	/**
	 * The start Y is captured only on the move into the pullable state, so a drag is measured from
	 * where the list reached its top. Leaving that state snaps a visible header back to hidden.
	 */
	private void setIsAbleToPull(MotionEvent event) {
		View firstChild = listView.getChildAt(0);
		if (firstChild != null) {
			int firstVisiblePos = listView.getFirstVisiblePosition();
			if (firstVisiblePos == 0 && firstChild.getTop() == 0) {
				if (!ableToPull) {
					touchStartY = event.getRawY();
				}
				ableToPull = true;
			} else {
				if (headerLayoutParams.topMargin != hiddenTopMargin) {
					headerLayoutParams.topMargin = hiddenTopMargin;
					headerView.setLayoutParams(headerLayoutParams);
				}
				ableToPull = false;
			}
		} else {
			ableToPull = true;
		}
	}

	/**
	 * Stores the current time with a synchronous commit before animating the header away, so the
	 * next updateLastUpdatedText reads the new value.
	 */
	public void collapseHeader() {
		headerState = 3;
		prefs.edit()
				.putLong("updated_at" + refreshKey, System.currentTimeMillis())
				.commit();
		new HeaderCollapseTask(this).execute();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed && !layoutDone) {
			hiddenTopMargin = -headerView.getHeight();
			headerLayoutParams = (ViewGroup.MarginLayoutParams) headerView
					.getLayoutParams();
			headerLayoutParams.topMargin = hiddenTopMargin;
			// A child at index 1 that is not a ListView throws ClassCastException here.
			listView = (ListView) getChildAt(1);
			listView.setOnTouchListener(this);
			layoutDone = true;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		setIsAbleToPull(event);
		if (ableToPull) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchStartY = event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				float touchEndY = event.getRawY();
				int distanceY = (int) (touchEndY - touchStartY);
				// The move is left to the list (false) when dragging up with the header already
				// hidden, or when the drag is shorter than the touch slop.
				if (distanceY <= 0 && headerLayoutParams.topMargin <= hiddenTopMargin
						|| distanceY < touchSlop) {
					return false;
				}
				// While refreshing (2) the header does not move. Otherwise the state is judged
				// from the margin before this move, where a positive margin means the header has
				// been pulled past its full height.
				if (headerState != 2) {
					if (headerLayoutParams.topMargin > 0) {
						headerState = 1;
					} else {
						headerState = 0;
					}
					// Example: with a 200 px header (hidden -200), a 300 px drag gives -50 and
					// stays in state 0; a 500 px drag gives 50, so the next move switches to state
					// 1.
					headerLayoutParams.topMargin = distanceY / 2
							+ hiddenTopMargin;
					headerView.setLayoutParams(headerLayoutParams);
				}
				break;
			// Up, cancel and other actions end the pull; the state is still 0 or 1 below, so this
			// event is consumed too.
			default:
				if (headerState == 1) {
					new RefreshScrollTask(this).execute();
				} else if (headerState == 0) {
					new HeaderCollapseTask(this).execute();
				}
				break;
			}
			// Clearing pressed and focus keeps the list from showing a press while the header is
			// dragged; returning true consumes the event.
			if (headerState == 0 || headerState == 1) {
				updateHeaderState();
				listView.setPressed(false);
				listView.setFocusable(false);
				listView.setFocusableInTouchMode(false);
				this.previousState = headerState;
				return true;
			}
		}
		return false;
	}

	/**
	 * Each regid keeps its own last-update time in the preferences.
	 */
	public void setOnRefreshListener(ActionCallback callback, int regid) {
		refreshListener = callback;
		refreshKey = regid;
	}
}
