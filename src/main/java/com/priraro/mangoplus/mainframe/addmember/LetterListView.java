/*
 * Vertical index bar of 28 entries ("☆", A to Z, "#") that reports the entry under the finger.
 * Touches are handled entirely in dispatchTouchEvent. It maps the y coordinate to an index, calls
 * the listener only when that index changes, and on release clears the selection and asks the
 * listener to hide its overlay. onDraw draws each entry in an equal horizontal band and tints the
 * background while touching.
 */
package com.priraro.mangoplus.mainframe.addmember;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LetterListView extends View {
    public static String[] LETTERS = new String[] { "☆", "A", "B", "C", "D",
        "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
        "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    /**
     * -1 means nothing is selected; it is reset on every release, so the next press on the same
     * entry notifies again.
     */
    int selectedIndex = -1;

    private Paint paint = new Paint();

    private LetterListener listener;

    boolean touching = false;
    
    public LetterListView(Context context) {
        super(context);
    }

    public LetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public LetterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();
        float x = event.getX();
        
        int previousSelectedIndex = selectedIndex;
        LetterListener listener = this.listener;
        // Proportional mapping: with a height of 560, y = 100 gives (int)(100 / 560 * 28) = 5,
        // i.e. "E". The cast truncates toward zero, and indexes past the bottom are filtered by
        // the range checks below.
        int currSelectedIndex = (int) (y / getHeight() * LETTERS.length);
        
        switch (action) {
        case MotionEvent.ACTION_DOWN:
        	touching = true;
        	// Only a change of index notifies, so sliding within one band fires once.
        	if (previousSelectedIndex != currSelectedIndex && listener != null && 
            currSelectedIndex >= 0 && currSelectedIndex < LETTERS.length) {
	            listener.onLetterChanged(LETTERS[currSelectedIndex], y, x);
	            selectedIndex = currSelectedIndex;
	            invalidate();
	        }
        	break;
        case MotionEvent.ACTION_MOVE:
            if (previousSelectedIndex != currSelectedIndex && listener != null && 
            currSelectedIndex >= 0 && currSelectedIndex < LETTERS.length) {
	            listener.onLetterChanged(LETTERS[currSelectedIndex], y, x);
	            selectedIndex = currSelectedIndex;
	            invalidate();
	        }
            break;
        case MotionEvent.ACTION_UP:
        	touching = false;
        	selectedIndex = -1;
        	listener.hideLetterOverlay();
	        invalidate();
            break;
        }
        // Returns true without calling super, so onTouchEvent and any attached OnTouchListener
        // never see these events.
        return true;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        if (touching) {
        	// Alpha 0x40 over black gives a translucent dark background while the finger is down.
        	canvas.drawColor(Color.parseColor("#40000000"));
        }
        
        int height = getHeight();
        int width = getWidth();
        
        // Integer division; e.g. a height of 560 gives bands of 20 px each.
        int singleHeight = height / LETTERS.length;

        // The baseline of entry i is at the bottom of its band, singleHeight * (i + 1), and text
        // size 35 is in pixels. The paint is reset after each entry so the selected entry's fake
        // bold does not carry over.
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setTextSize(35);
            paint.setColor(Color.parseColor("#666666"));
            paint.setTypeface(android.graphics.Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            // The selected entry keeps the same color and differs only by fake bold.
            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#666666"));
                paint.setFakeBoldText(true);
            }
            // 计算x点坐标
            float posX = width / 2 - paint.measureText(LETTERS[i]) / 2;
            // 计算y点坐标
            float posY = singleHeight * i + singleHeight;
            // 画字母
            canvas.drawText(LETTERS[i], posX, posY, paint);
            // 恢复画笔
            paint.reset();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setOnTouchingLetterChangedListener(LetterListener listener) {
        this.listener = listener;
    }
}
