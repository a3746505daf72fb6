/*
 * Horizontal row that holds a content view beside a right-hand holder with a delete button, both
 * inflated from a merge layout into this view. A Scroller drives smooth scrolling through
 * computeScroll, and setIsHasDelete shows or hides the right-hand holder.
 */
package com.priraro.mangoplus.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.priraro.mangoplus.R;

public class SlideView extends LinearLayout{

	private Context context;
	private Scroller scroller;
	private EmptyMarker slideListener;
	
	private LinearLayout contentHolder;
	private RelativeLayout rightHolder;
	
	private Boolean hasDelete;
	private boolean open = false;
	private int deleteWidth = 100;
	private int scrollX = 0;
	private int scrollY = 0;
	
	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}			
	
	public SlideView(Context context) {
		super(context);
		initView();
	}
	
	private void initView() {
		context = getContext();
		scroller = new Scroller(context);
		
		setOrientation(LinearLayout.HORIZONTAL);
		
		View.inflate(context, R.layout.slide_view_merge, this);
		contentHolder = (LinearLayout) findViewById(R.id.view_content);
		rightHolder = (RelativeLayout) findViewById(R.id.right_holder);
		
		// Converts the 100 dp default to pixels; for example, it becomes 200 px at density 2.
		deleteWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, deleteWidth, getResources().getDisplayMetrics()));
	}
	
	@Override
	public void computeScroll() {
		// Each frame moves to the scroller's current offset and posts another redraw until the
		// scroll finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * Returns null until setIsHasDelete has been called.
	 */
	public Boolean getIsHasDelete() {
		return hasDelete;
	}

	public void setButtonText(CharSequence text) {
		TextView button = ((TextView) findViewById(R.id.delete));
		button.setText(text);
	}
	
	public void setContentView(View view) {
		// Content goes inside the inflated holder, not directly into this layout.
		contentHolder.addView(view);
	}
					
	public void setIsHasDelete(Boolean hasDelete) {
		this.hasDelete = hasDelete;
		if (hasDelete) {
			rightHolder.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the holder's space in the row.
			rightHolder.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setOnSlideListener(EmptyMarker slideListener) {
		this.slideListener = slideListener;
	}
}
