/*
 * An EditText that shows a clear icon in its right compound-drawable slot while it has focus and
 * holds text; tapping the icon empties the field. It listens to its own focus and text changes to
 * toggle the icon. It forwards each finished text change to an optional callback and reports taps
 * on the left drawable to an optional listener. shake plays a short horizontal shake and requests
 * focus.
 */
package com.priraro.mangoplus.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.priraro.mangoplus.R;

public class ClearEditText extends EditText implements TextWatcher,
		View.OnFocusChangeListener {
	private Drawable clearIcon;
	/**
	 * Mirrors focus so that onTextChanged only shows the icon while the field is focused.
	 */
	private boolean focused;
	private DrawableClickListener clickLeftDrawableListener;
	private ActionCallback textChangeListener;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private Animation createShakeAnimation(int count) {
		// Moves up to 5 px right, and CycleInterpolator repeats the motion count times within 300
		// ms; shake uses three cycles.
		Animation moveAnim = new TranslateAnimation(0, 5, 0, 0);
		CycleInterpolator interpolator = new CycleInterpolator((float) count);
		moveAnim.setInterpolator(interpolator);
		moveAnim.setDuration(300);
		return moveAnim;
	}

	private void init() {
		// getCompoundDrawables returns left, top, right, bottom, so index 2 is the right drawable
		// from the layout; R.drawable.x is the fallback.
		clearIcon = getCompoundDrawables()[2];
		if (clearIcon == null) {
			clearIcon = getResources().getDrawable(R.drawable.x);
		}
		// Bounds are needed because setCompoundDrawables, unlike the intrinsic-bounds variant,
		// draws with the drawable's existing bounds.
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(),
				clearIcon.getIntrinsicHeight());
		// The icon starts hidden and appears only after focus arrives with text present.
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	public void shake() {
		startAnimation(createShakeAnimation(3));
		requestFocus();
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (textChangeListener != null) {
			textChangeListener.onAction();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		focused = hasFocus;
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (focused) {
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// The right drawable exists only while the icon is visible. A hit is an x between the
			// outer edge of the total right padding and the inner padding edge, for example width
			// 300, total padding 60 and padding 10 accept 240 to 290.
			if (getCompoundDrawables()[2] != null) {
				boolean touchable = event.getX() > getWidth()
						- getTotalPaddingRight()
						&& event.getX() < getWidth() - getPaddingRight();
				if (touchable) {
					// Clearing fires onTextChanged, which hides the icon, and afterTextChanged,
					// which notifies the callback.
					this.setText("");
				}
			}
			if (getCompoundDrawables()[0] != null) {
				// Same hit test on the left side: x lies between the plain left padding and the
				// total left padding, which includes the drawable.
				boolean isTouchLeft = (event.getX() < getTotalPaddingLeft()
						&& event.getX() > getPaddingLeft());
				if (isTouchLeft && clickLeftDrawableListener != null) {
					clickLeftDrawableListener.onLeftDrawableClick();
				}
			}
		}
		// The event still reaches EditText, so cursor placement and focus work as usual.
		return super.onTouchEvent(event);
	}

	protected void setClearIconVisible(boolean visible) {
		Drawable right = visible ? clearIcon : null;
		// Replaces only the right slot and keeps the other three drawables.
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	public void setmClickLeftDrawable(DrawableClickListener clickListener) {
		this.clickLeftDrawableListener = clickListener;
	}

	public void setmOnThisTextChange(ActionCallback callback) {
		this.textChangeListener = callback;
	}
}
