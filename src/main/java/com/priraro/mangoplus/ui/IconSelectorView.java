/*
 * Lays out icon cells in a grid and paints each one as a background, an aspect-fitted icon and an
 * optional selection mark. setDefaultSelect rebuilds the children and marks the requested index as
 * selected. onMeasure then derives padding, cell size and spacing from the parent size, and
 * onLayout places each child from those values, so measure must come before layout. Columns
 * default to four, and the row count is recomputed whenever the columns or the children change.
 * getSelectIdx reports the first selected child, or -1 when none is.
 */
package com.priraro.mangoplus.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.utils.LogUtils;

public class IconSelectorView extends ViewGroup {

	/**
	 * Grid cell that paints itself entirely in onDraw; a change to its public flags shows only
	 * after the cell is redrawn.
	 */
	public static class IconView extends ImageView {
		final IconSelectorView owner;

		/**
		 * Alpha factor for dimmed icons: 255 * 0.2 gives an alpha of 51.
		 */
		private final float shrinkRatio;
		/**
		 * Inset in dp on every side, inside which the icon is fitted.
		 */
		private final int padding;
		/**
		 * Kept here because onDraw fetches the icon drawable again by this id.
		 */
		private int imageResId;
		public int index;
		public boolean dimmed;
		public boolean selected;

		public IconView(IconSelectorView owner, Context context) {
			super(context);

			this.owner = owner;
			shrinkRatio = 0.2f;
			padding = 5;
			index = 0;
			dimmed = false;
			selected = false;
		}

		@Override
		public void onDraw(Canvas canvas) {
			int width = getWidth();
			int height = getHeight();
			int offset = owner.dp(padding);

			// background
			Drawable image = getResources().getDrawable(R.drawable.icon_selector_bg);
			width = image.getIntrinsicWidth();
			height = image.getIntrinsicHeight();
			// The background is stretched to the full view bounds whatever its intrinsic size.
			image.setBounds(0, 0, getWidth(), getHeight());
			image.draw(canvas);

			// icon
			image = getResources().getDrawable(imageResId);
			if (dimmed) {
				image.setAlpha((int) (255.0f * shrinkRatio));
			} else {
				image.setAlpha(255);
			}
			width = image.getIntrinsicWidth();
			height = image.getIntrinsicHeight();

			int iconWidth = width;
			int iconHeight = height;

			int fillWidth = (getWidth() - offset * 2);
			int fillHeight = (getHeight() - offset * 2);
			// Aspect-fit: if the icon is relatively wider than the inset box, its width is pinned
			// and its height scaled, else the reverse. For a 100x50 icon in an 80x80 box, 2 > 1,
			// so the icon becomes 80x40.
			if ((float) width / (float) height > (float) fillWidth / (float) fillHeight) {
				iconHeight = (int) (height * fillWidth / width);
				iconWidth = fillWidth;
			} else {
				iconWidth = (int) (width * fillHeight / height);
				iconHeight = fillHeight;
			}

			// Centres the fitted icon; in the 80x40 example startY is (80 - 40) / 2 = 20 before
			// the inset is added.
			int startX = (fillWidth - iconWidth) / 2;
			int startY = (fillHeight - iconHeight) / 2;

			startX += offset;
			startY += offset;

			image.setBounds(startX, startY, startX + iconWidth, startY + iconHeight);
			image.draw(canvas);

			// select mark
			width = getWidth();
			height = getHeight();

			if (selected) {
				image = getResources().getDrawable(R.drawable.location_icon_select);

				iconWidth = image.getIntrinsicWidth();
				iconHeight = image.getIntrinsicHeight();

				// The mark sits in the bottom-right corner at its intrinsic size and is pinned to
				// the left or top edge if it is larger than the view.
				startX = Math.max(width - iconWidth, 0);
				startY = Math.max(height - iconHeight, 0);

				image.setBounds(startX, startY, startX + iconWidth, startY + iconHeight);
				image.draw(canvas);
			}
		}

		@Override
		public void setImageResource(int imageResId) {
			super.setImageResource(imageResId);

			this.imageResId = imageResId;
		}
	}

	IconSelectListener listener;

	private final int defaultColumns = 4;
	/**
	 * Returned by getSelectIdx when no child is selected.
	 */
	private final int noSelection = -1;

	private int colCount; // the number of columns
	private int rowCount; // the number of rows
	/**
	 * onLayout uses this as the distance between the left edges of adjacent columns, not as the
	 * empty space between them.
	 */
	private float horizontalGap; // the horizontal space between two cells
	private float verticalGap; // the vertical space between two cells
	private int itemWidth; // the fixed width of each cell
	private int itemHeight; // the fixed height of each cell

	private int contentLeft; // padding left
	private int contentRight; // padding right
	private int contentTop; // padding top
	private int contentBottom; // padding bottom

	private int defaultSelect; //initialize selection
	/**
	 * A negative value makes computeItemSize divide the available space evenly instead of keeping
	 * a fixed size.
	 */
	private float requestedWidth = -1; //the requested width of item
	private float requestedHeight = -1; //the requested height of item

	public IconSelectorView(Context context) {
		this(context, null, 0);
	}

	public IconSelectorView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public IconSelectorView(Context context, AttributeSet attrs, int defStyle) {		
		super(context, attrs, defStyle);

		// A default listener is installed so one exists before setListener is ever called.
		this.listener = new IconSelectorCallback(this);

		// set the default attribute
		if (attrs != null) {
			requestedWidth = -1;
			requestedHeight = -1;
		}

		setColNum(defaultColumns);
		// With no requested size, floor(-1) leaves both item dimensions at -1 until the first
		// measure replaces them.
		setItemWidthHeight((int)Math.floor(requestedWidth), (int)Math.floor(requestedHeight));
	}

	private int dp(float d) {
		float s = getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel; for example, 5 dp at density 1.5 gives 8 px.
		return (int) (d * s + 0.5f);
	}

	/**
	 * Update the row count
	 */
	private void updateRowCount() {
		// Ceiling division: five children over four columns gives (5 + 3) / 4 = 2 rows. Zero
		// children is raised to one row so computeItemSize never divides by zero.
		rowCount = (getChildCount() + colCount - 1) / colCount;
		rowCount = Math.max(1, rowCount);
	}

	/**
	 * Compute the padding
	 */
	private void computePadding(int parentWidth, int parentHeight) {
		contentLeft = Math.max(getPaddingLeft(), 0);
		contentTop = Math.max(getPaddingTop(), 0);
		contentRight = Math.max(getPaddingRight(), 0);
		contentBottom = Math.max(getPaddingBottom(), 0);

		// Clamps so that left plus right never exceeds the width and top plus bottom never exceeds
		// the height, keeping the available area non-negative.
		contentLeft = Math.min(contentLeft, parentWidth);
		contentTop = Math.min(contentTop, parentHeight);

		contentRight = Math.min(contentRight, parentWidth - contentLeft);
		contentBottom = Math.min(contentBottom, parentHeight - contentTop);
	}

	/**
	 * initial view of icons
	 */
	private void buildItems(Context context) {

		boolean intialSelection = false;

		removeAllViews();
		// Creates exactly five cells after discarding any earlier ones; each is sized to the
		// current item size and given its own index for clicks.
		for (int i = 0; i < 5; i++) {
			IconView child = new IconView(this, context);

			int w = itemWidth;
			int h = itemHeight;
			LayoutParams param = new LayoutParams(w, h);
			child.setLayoutParams(param);

			//set selection
			if (intialSelection == false && defaultSelect == i && child.dimmed == false) {
				child.selected = true;
				intialSelection = true;
			}

			//listener
			child.setOnClickListener(new IconClickListener(this, i));

			child.invalidate();

			addView(child);
		}

		updateRowCount();
	}

	/**
	 * Called from onMeasure() Compute the width and/or height according to the
	 * user's specifications
	 */
	private void computeItemSize(int parentWidth, int parentHeight) {
		int availableWidth = parentWidth - contentLeft - contentRight;
		int availableHeight = parentHeight - contentTop - contentBottom;

		// width
		if (requestedWidth < 0) {
			// With no requested width, each column gets an equal share; for example, 400 px over
			// four columns gives 100 px.
			itemWidth = availableWidth / colCount;
		}
		else if (itemWidth * colCount > availableWidth) {
			itemWidth = availableWidth / colCount;
		}

		// height
		if (requestedHeight < 0) {
			itemHeight = availableHeight / rowCount;
		}
		else if (itemWidth * colCount > availableWidth) {
			itemHeight = availableHeight / rowCount;
		}

		// padding between childViews
		if (colCount != 1) {
			// Spreads the cells so the last column ends at the right content edge: with 400 px,
			// width 100 and four columns, the step is (400 - 100) / 3 = 100.
			horizontalGap = (availableWidth - itemWidth) / (colCount - 1);
		}

		// With a single row, every child sits in row 0, so the vertical step has no effect.
		if (rowCount != 1) {
			verticalGap = (availableHeight - itemHeight) / (rowCount - 1);
		}
	}

	public int getDefaultSelect() {
		return defaultSelect;
	}

	public int getSelectIdx() {
		int select;
		// Scans in child order and returns the first selected index.
		for (select = 0; select < getChildCount(); ++select) {
			IconView child = (IconView) getChildAt(select);
			if (child.selected) {
				return select;
			}
		}

		return noSelection;

	}

	@Override
	protected void onFinishInflate() {
	}

	/**
	 * Called by the android framework to place all the child views in the right
	 * places
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);

			// Children fill row by row; with four columns, index 5 lands in row 1, column 1.
			int col = i % colCount;
			int row = i / colCount;

			// GONE children keep their slot, so the children after them do not shift.
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			else {
				int childWidthLoc = child.getMeasuredWidth();
				int childHeightLoc = child.getMeasuredHeight();

				int childLeftLoc = (int) Math.floor(contentLeft + col * horizontalGap);
				int childTopLoc = (int) Math.floor(contentTop + row * verticalGap);

				child.layout(childLeftLoc, childTopLoc, childLeftLoc + childWidthLoc, 
						childTopLoc + childHeightLoc);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		computePadding(width, height);
		computeItemSize(width, height);

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			child.getLayoutParams();

			// Every child is forced to exactly the computed cell size, whatever its layout params
			// say.
			child.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
		}
	}

	public void setColNum(int num) {
		// The column count is held at one or more, which keeps the divisions in updateRowCount and
		// onLayout defined.
		colCount = Math.max(1, num);
		updateRowCount();
	}

	public void setDefaultSelect(Context ctx, int idx) {
		defaultSelect = idx;
		// Rebuilding removes all existing cells, so any selection made on them is lost.
		buildItems(ctx);
	}

	/**
	 * set the width and height of each icon
	 */
	public void setItemWidthHeight(int width, int height) {
		// These values are overwritten on the next measure whenever requestedWidth or
		// requestedHeight is negative.
		itemWidth = width;
		itemHeight = height;
		LogUtils.error("tag", itemWidth + "," + itemHeight);
	}

	/**
	 * external access to set listener
	 */
	public void setListener(IconSelectListener listener) {
		this.listener = listener;
	}
}
