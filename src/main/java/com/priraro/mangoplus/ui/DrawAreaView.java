/*
 * Lets the user trace a closed region by finger while enabled. A press starts a new point list and
 * path. Each move adds a point if it is far enough from the last one and extends a smoothed
 * quadratic path. The shape closes either when a new segment crosses an earlier one, which
 * discards the points before the crossing, or on release if the chord back to the start crosses
 * nothing. The listener gets onRefresh on press, onLoad with the points when closed, and onClear
 * when a release is rejected.
 */
package com.priraro.mangoplus.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.LogUtils;

import java.util.ArrayList;

public class DrawAreaView extends View {

	private final String logTag = DrawAreaView.class.getSimpleName();
	private Paint paint;
	private DataLoadListener drawAreaListener;
	/**
	 * DrawPoint list for the current stroke; index 0 is the touch-down point.
	 */
	private ArrayList points;
	private Path path;
	private boolean areaEnabled;
	/**
	 * Once set, further moves and the release are ignored until the next press.
	 */
	private boolean shapeClosed;

	public static int minDistance; // Minimum spacing, in pixels, between
									// consecutive recorded points.

	private static int strokeWidthDp = 4;

	private static int strokeColor = Color.BLUE;

	private final int pointSpacing = 5;

	public DrawAreaView(Context context) {
		super(context);
		init();
	}

	public DrawAreaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DrawAreaView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * Sign of the cross product of p1-p0 and p2-p0 tells which side of the line p0-p1 p2 lies on,
	 * and zero means collinear; p0 (0,0), p1 (1,0), p2 (0,1) gives 1.
	 */
	private float cross(DrawPoint p1, DrawPoint p2, DrawPoint p0) {
		return (p1.x - p0.x) * (p2.y - p0.y) - (p2.x - p0.x) * (p1.y - p0.y);
	}

	/**
	 * Returns the index of the first stored segment crossed by start-end, or -1 if there is none.
	 * Segments that share an endpoint with start-end are skipped. With 5 points and isFirst false,
	 * it checks 0-1, 1-2 and 2-3. With isFirst true, the closing chord from 0 to 4 checks 1-2
	 * and 2-3.
	 */
	private int findIntersection(DrawPoint start, DrawPoint end,
			boolean isFirst) {
		int res = -1;
		int startIdx = isFirst ? 1 : 0;
		int endIdx = points.size() - 2;
		for (int index = startIdx; index < endIdx; index++) {
			DrawPoint curPoint = (DrawPoint) points.get(index);
			DrawPoint nextPoint = (DrawPoint) points.get(index + 1);
			if (segmentsIntersect(new LineSegment(this, start, end),
					new LineSegment(this, curPoint, nextPoint))) {
				res = index;
				break;
			}
		}
		return res;
	}

	private void init() {
		paint = new Paint();
		path = new Path();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(strokeColor);
		// Stroke width is given in dp and converted to pixels for the current display.
		paint.setStrokeWidth(AppUtils.getInstance().dpToPx(getContext(),
				(float) strokeWidthDp));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		// Point spacing is also given in dp; this static value is shared by every instance and set
		// again by each one.
		minDistance = AppUtils.getInstance().dpToPx(getContext(),
				(float) pointSpacing);
		areaEnabled = false;
	}

	private void addCurveSegment(DrawPoint start, DrawPoint end) {
		// Uses end as the control point and stops at the midpoint of the two points; addPoint
		// passes the previous point as end, for example last (0,0) and new (10,4) gives
		// quadTo(0,0,5,2) with integer halves.
		path.quadTo(end.x, end.y, (end.x + start.x) / 2, (end.y + start.y) / 2);
	}

	/**
	 * A bounding-box overlap test, then a test that each segment's endpoints straddle the other's
	 * line; using >= 0 counts touching ends and collinear overlap as a crossing.
	 */
	private boolean segmentsIntersect(LineSegment s1, LineSegment s2) {
		return (s1.start.x > s1.end.x ? s1.start.x : s1.end.x) >= (s2.start.x > s2.end.x ? s2.end.x
				: s2.start.x)
				&& (s2.start.x > s2.end.x ? s2.start.x : s2.end.x) >= (s1.start.x > s1.end.x ? s1.end.x
						: s1.start.x)
				&& (s1.start.y > s1.end.y ? s1.start.y : s1.end.y) >= (s2.start.y > s2.end.y ? s2.end.y
						: s2.start.y)
				&& (s2.start.y > s2.end.y ? s2.start.y : s2.end.y) >= (s1.start.y > s1.end.y ? s1.end.y
						: s1.start.y)
				&& cross(s2.start, s1.end, s1.start)
						* cross(s1.end, s2.end, s1.start) >= 0
				&& cross(s1.start, s2.end, s2.start)
						* cross(s2.end, s1.end, s2.start) >= 0;
	}

	/**
	 * Returns false when the list is empty, when the move is under minDistance on both axes (with
	 * 10, a move of (6,8) is dropped but (12,3) is kept), or when the new point equals the one
	 * before last.
	 */
	private boolean addPoint(DrawPoint newPos) {
		if (this.points.size() == 0) {
			return false;
		} else {
			int lastIdx = this.points.size() - 1;
			DrawPoint lastPos = (DrawPoint) this.points.get(lastIdx);
			if (Math.abs(newPos.x - lastPos.x) < DrawAreaView.minDistance
					&& Math.abs(newPos.y - lastPos.y) < DrawAreaView.minDistance) {
				return false;
			} else {
				if (lastIdx >= 1
						&& newPos.isSamePoint((DrawPoint) this.points
								.get(lastIdx - 1))) {
					return false;
				}
				// Tests the new segment from the last point against earlier stored segments; the
				// javadoc explains which ones are skipped.
				int intersectionIndex = findIntersection(newPos, lastPos, false);
				if (intersectionIndex == -1) {
					addCurveSegment(newPos, lastPos);
					this.points.add(newPos);
				} else {
					DrawPoint intersectionPos = (DrawPoint) this.points
							.get(intersectionIndex);
					// Drops points 0 through the crossing index, so a crossing at 2 removes three
					// points. The remaining points form the loop, and the new point itself is not
					// added.
					for (int i = 0; i <= intersectionIndex; i++) {
						this.points.remove(0);
					}
					rebuildPath();
					this.shapeClosed = true;
					drawAreaListener.onLoad(this.points);
				}
				return true;
			}
		}
	}

	/**
	 * Each point becomes a control point ending halfway to the next, and the last point curves
	 * exactly back to the first, closing the outline.
	 */
	private void rebuildPath() {
		int num = this.points.size();
		if (num == 0) {
			LogUtils.info(logTag, "mPosArray is empty");
		}
		this.path.reset();
		this.path.moveTo(((DrawPoint) this.points.get(0)).x,
				((DrawPoint) this.points.get(0)).y);
		for (int i = 0; i < num; i++) {
			DrawPoint start = (DrawPoint) this.points.get(i);
			if (i == num - 1) {
				DrawPoint end = (DrawPoint) this.points.get(0);
				path.quadTo(start.x, start.y, end.x, end.y);
			} else {
				DrawPoint end = (DrawPoint) this.points.get(i + 1);
				this.path.quadTo(start.x, start.y, (end.x + start.x) / 2,
						(end.y + start.y) / 2);
			}
		}
	}

	public boolean getEnable() {
		return this.areaEnabled;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawPath(path, paint);
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean res = false;
		int posX = (int) event.getX();
		int posY = (int) event.getY();
		DrawPoint newPos = new DrawPoint(this, (int) event.getX(),
				(int) event.getY());
		// When disabled the method returns false, so touches are not consumed here.
		if (this.areaEnabled) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				this.shapeClosed = false;
				this.path.reset();
				this.path.moveTo(posX, posY);
				// The list is created on the first press and reused afterwards.
				if (this.points == null) {
					this.points = new ArrayList();
				} else {
					this.points.clear();
				}
				this.points.add(new DrawPoint(this, posX, posY));
				drawAreaListener.onRefresh();
				break;

			case MotionEvent.ACTION_MOVE:
				if (!this.shapeClosed) {
					this.addPoint(newPos);
					invalidate();
				}
				break;

			case MotionEvent.ACTION_UP:
				if (!this.shapeClosed) {
					// On release, checks the closing chord from the last point back to the first;
					// isFirst skips the first segment because it shares point 0.
					int intersect = this
							.findIntersection(
									(DrawPoint) this.points.get(0),
									(DrawPoint) this.points.get(this.points
											.size() - 1), true);
					if (intersect == -1) {
						rebuildPath();
						this.shapeClosed = true;
						drawAreaListener.onLoad(this.points);
						invalidate();
					} else {
						LogUtils.info(logTag,
								"================ Draw Cancel ================");
						this.path.reset();
						drawAreaListener.onClear();
						invalidate();
					}
				}
				break;
			}
			res = true;
		} else {
			res = false;
		}

		return res;
	}

	public void setEnable(boolean enable) {
		this.areaEnabled = enable;
		if (this.areaEnabled) {
			// A translucent blue tint (alpha 0x3f) marks the drawing area while enabled; when
			// disabled the view is removed from layout with GONE.
			setBackgroundColor(Color.argb(0x3f, 0x00, 0x00, 0xff));
			setVisibility(View.VISIBLE);
		} else {
			setBackgroundColor(Color.TRANSPARENT);
			setVisibility(View.GONE);
		}
	}

	public void setOnDrawAreaListener(DataLoadListener listener) {
		this.drawAreaListener = listener;
	}

}
