package com.priraro.mangoplus.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * Picker wheel: the adapter's items in a column with the current item in the middle row. A drag
 * scrolls it, a fling keeps it turning, and it always comes to rest on a whole item. A positive
 * scrollingOffset moves the items down, towards the earlier ones.
 */
public class WheelView extends View {
    /** Rows shown at once; the current item is in the middle one. */
    private static final int VISIBLE_ITEMS = 5;
    /** Handler message that ends a fling with justify(); MESSAGE_JUSTIFY ends with finishScrolling(). */
    private static final int MESSAGE_SCROLL = 0;
    private static final int MESSAGE_JUSTIFY = 1;
    /** Duration in ms of the move onto a whole item. */
    private static final int JUSTIFY_DURATION = 400;

    WheelAdapter adapter;
    int currentItem;
    boolean cyclic;
    boolean scrollingPerformed;
    int scrollingOffset;
    int lastScrollY;
    final Scroller scroller;
    final Handler animationHandler = new WheelScrollHandler(this);
    private final GestureDetector gestureDetector;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new WheelGestureListener(this));
        gestureDetector.setIsLongpressEnabled(false);
        textPaint.setTextSize(18 * getResources().getDisplayMetrics().density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xff333333);
        linePaint.setColor(0xffcccccc);
    }

    /**
     * Each row gets an equal share of the height; before layout, a row fits the text.
     */
    int getItemHeight() {
        return getHeight() > 0 ? getHeight() / VISIBLE_ITEMS : (int) (textPaint.getFontSpacing() * 1.6f);
    }

    void clearMessages() {
        animationHandler.removeMessages(MESSAGE_SCROLL);
        animationHandler.removeMessages(MESSAGE_JUSTIFY);
    }

    void setNextMessage(int message) {
        clearMessages();
        animationHandler.sendEmptyMessage(message);
    }

    void startScrolling() {
        scrollingPerformed = true;
    }

    void finishScrolling() {
        scrollingPerformed = false;
        invalidate();
    }

    /**
     * Moves the items by delta pixels. Each whole row passed changes currentItem; a wheel that is
     * not cyclic stops at its first and last item with at most half a row of overshoot.
     */
    void doScroll(int delta) {
        int count = adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        scrollingOffset += delta;
        int passed = scrollingOffset / itemHeight;
        int pos = currentItem - passed;
        if (cyclic) {
            pos = ((pos % count) + count) % count;
        } else if (pos < 0) {
            passed = currentItem;
            pos = 0;
        } else if (pos >= count) {
            passed = currentItem - count + 1;
            pos = count - 1;
        }
        currentItem = pos;
        scrollingOffset -= passed * itemHeight;
        if (!cyclic) {
            if (pos == 0) {
                scrollingOffset = Math.min(scrollingOffset, itemHeight / 2);
            }
            if (pos == count - 1) {
                scrollingOffset = Math.max(scrollingOffset, -itemHeight / 2);
            }
        }
        invalidate();
    }

    /**
     * Animates to the nearest whole item: more than half a row on the way to a neighbour goes on
     * to it, less goes back.
     */
    void justify() {
        if (adapter == null) {
            return;
        }
        lastScrollY = 0;
        int offset = scrollingOffset;
        int itemHeight = getItemHeight();
        boolean hasNeighbour = offset > 0 ? currentItem > 0 : currentItem < adapter.getItemsCount() - 1;
        if ((cyclic || hasNeighbour) && Math.abs(offset) > itemHeight / 2) {
            offset += offset < 0 ? itemHeight : -itemHeight;
        }
        if (offset != 0) {
            scroller.startScroll(0, 0, 0, offset, JUSTIFY_DURATION);
            setNextMessage(MESSAGE_JUSTIFY);
        } else {
            finishScrolling();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return true;
        }
        // A drag that ends without a fling still comes to rest on a whole item.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            justify();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            setMeasuredDimension(getMeasuredWidth(), resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        int middle = getHeight() / 2;
        // Lines above and below the middle row.
        canvas.drawLine(0, middle - itemHeight / 2, getWidth(), middle - itemHeight / 2, linePaint);
        canvas.drawLine(0, middle + itemHeight / 2, getWidth(), middle + itemHeight / 2, linePaint);
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        float baseline = middle + scrollingOffset - (textPaint.descent() + textPaint.ascent()) / 2;
        int rows = VISIBLE_ITEMS / 2 + 1;
        for (int i = -rows; i <= rows; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            }
            if (index >= 0 && index < count && adapter.getItem(index) != null) {
                canvas.drawText(adapter.getItem(index), getWidth() / 2f, baseline + i * itemHeight, textPaint);
            }
        }
    }
}
