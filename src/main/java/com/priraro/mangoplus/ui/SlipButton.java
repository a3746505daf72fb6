/*
 * Toggle switch drawn from three bitmaps: an on background, an off background and a sliding thumb.
 * It registers itself as its own touch listener; touch events update the thumb position and
 * checked state, and onDraw paints the background and thumb from those fields. A listener, if one
 * is set, receives onChecked(false) when a gesture starts and onChecked(true) when it ends or is
 * cancelled. It receives onViewChecked only when a release changes the state.
 */
package com.priraro.mangoplus.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.utils.LogUtils;

public class SlipButton extends View implements View.OnTouchListener {
	
	private Bitmap onBitmap, offBitmap, thumbBitmap;
	/* bool used to judge current status.*/
	private boolean checked = true;
	private boolean dragging = false;

	private Rect onRect, offRect;
	private float downX, thumbX;
	
	private OnCheckedChangeListener changeListener;
	private boolean hasListener = false;// listener lock
	
	public SlipButton(Context context) {
		super(context);
		loadBitmaps();
	}
	
	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadBitmaps();
	}
	/* load bmp */
	private void loadBitmaps() {
		onBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.switch_on_bg_xxhdpi);
		offBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.switch_off_bg);
		thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.switch_handle_xxhdpi);
		// Defines thumb-sized slots at the left end and at the right end of the off background;
		// when checked and not dragging, the thumb is drawn in the right slot.
		onRect = new Rect(0, 0, thumbBitmap.getWidth(), thumbBitmap.getHeight());
		offRect = new Rect(offBitmap.getWidth() - thumbBitmap.getWidth(), 0, offBitmap.getWidth(), thumbBitmap.getHeight());
		setOnTouchListener(this);
	}
	
	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Matrix mMatrix = new Matrix();
		Paint mPaint 	= new Paint();
		float x;

		// The off background is shown only when the switch is unchecked and the thumb is left of
		// the midpoint.
		if (thumbX < onBitmap.getWidth() /2 && !checked)//when pull to haft of switch.
			canvas.drawBitmap(offBitmap, mMatrix, mPaint);
		else
			canvas.drawBitmap(onBitmap, mMatrix, mPaint);
		
		//dragging part
		if (dragging) {
			// While dragging, the thumb is centred under the finger and then clamped inside the
			// background. With a background of 100 and a thumb of 40, a finger at 90 gives 70,
			// which is clamped to 60.
			if (thumbX >= onBitmap.getWidth())
				x = (onBitmap.getWidth() - thumbBitmap.getWidth() / 2);
			else
				x = (thumbX - thumbBitmap.getWidth() / 2);
		} else {
			if (checked)
				x = offRect.left;
			else
				x = onRect.left;
		}
		if (x < 0)
			x = 0;
		else if (x > onBitmap.getWidth() - thumbBitmap.getWidth())
			x = onBitmap.getWidth() - thumbBitmap.getWidth();
		canvas.drawBitmap(thumbBitmap, x, 0, mPaint);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		
		case MotionEvent.ACTION_DOWN:
			// Returning false for a press outside the background means the rest of that gesture is
			// not delivered here.
			if(event.getX()>onBitmap.getWidth()||event.getY()>onBitmap.getHeight())
				return false;		
			dragging = true;
			downX = event.getX();
			thumbX = downX;
			if(changeListener != null)
				changeListener.onChecked(false);
			break;
			
		case MotionEvent.ACTION_MOVE:
			thumbX = event.getX();
			LogUtils.error("tag",""+thumbX);
			break;
			
		case MotionEvent.ACTION_UP:
			LogUtils.error("tag", "event.getX():" + event.getX() + ",DownX:" + downX + "="
					+ (event.getX() - downX));
			dragging = false;
			boolean temp=this.checked;
			// A move under 20 px counts as a tap and flips the state. Otherwise the release
			// position decides: at or right of half the background width means on.
			if(Math.abs(event.getX()-downX)<20){
				if(this.checked){
					thumbX = 0;
					this.checked = false;
				}	
				else{
					thumbX = onBitmap.getWidth();
					this.checked = true;
				}			
			}	
			else{
				if (event.getX() >= (onBitmap.getWidth() / 2)) {
					this.checked = true;
				} else {
					this.checked = false;
				}
			}
			
			// The change callback fires only when a listener has been set and the state actually
			// changed.
			if(hasListener && temp != this.checked)
				changeListener.onViewChecked(this, checked);
			
			if (changeListener != null)
				changeListener.onChecked(true);
			
			break;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			// Cancel keeps the previous state and moves the thumb to the matching end.
			thumbX = this.checked ? onBitmap.getWidth() : 0;
			if (changeListener != null)
				changeListener.onChecked(true);
			break;
		default:
			break;
		}
		// Every event redraws the view and is consumed.
		invalidate();
		return true;
	}
	
	/**
	 * set check status
	 * 
	 * @param check
	 *            true: on; false: off;
	 */
	public void setChecked(boolean check) {
		// Moves the thumb to the end that matches the new state, so the next drag starts from the
		// right place.
		if (check)
			thumbX = offBitmap.getWidth();
		else
			thumbX = 0;
		this.checked = check;
		invalidate();
	}

	public void setOnChangedListener(OnCheckedChangeListener listener) {
		hasListener = true;
		changeListener = listener;
	}
}
