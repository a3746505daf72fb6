/*
 * Image view whose drawing and sizing are handed to a shape helper that the subclass supplies.
 * Every image setter forwards the resulting drawable to the helper, and size changes update its
 * dimensions. onDraw lets the helper draw the shape and falls back to ordinary drawing when the
 * helper declines.
 */
package com.priraro.mangoplus.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public abstract class ShaderImageView extends ImageView {

	private ShapedImageHelper pathHelper;
	
	public ShaderImageView(Context context) {
		super(context);
		initPathHelper(context, null, 0);
	}
	
	public ShaderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPathHelper(context, attrs, 0);
	}
	
	public ShaderImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPathHelper(context, attrs, defStyle);
	}

	/**
	 * Loads the style attributes into the helper once the base view has been constructed.
	 */
	private void initPathHelper(Context context, AttributeSet attrs, int defStyle) {
		getPathHelper().readAttributes(context, attrs, defStyle);
	}
	
	protected abstract ShapedImageHelper createPathHelper();
	
	public void applySize(int width, int height) {
		getPathHelper().setDimensions(width, height);
		// This calls the overridden setImageBitmap, so the helper's bitmap is also passed back to
		// the helper as its drawable.
		setImageBitmap(getPathHelper().getBitmap2());
	}
	
	/**
	 * Created on first request and reused afterwards, so every caller shares one helper.
	 */
	public ShapedImageHelper getPathHelper() {
		if (pathHelper == null) {
			pathHelper = createPathHelper();
		}
		
		return pathHelper;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		// A false result means the helper drew nothing, so the normal image drawing runs instead.
		if (!getPathHelper().drawShape(canvas)) {
			super.onDraw(canvas);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// A circle is made square using the smaller side; for example, 200x120 becomes 120x120.
		if (getPathHelper().isCircle()) {
	        int width = getMeasuredWidth();
	        int height = getMeasuredHeight();
	        int size;
	        //set the circle size to the smaller one of the width and height
	        if(width < height){
	                size = width;
	        }else{
	                size = height;
	        }
	        setMeasuredDimension(size, size);
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		 super.onSizeChanged(w, h, oldw, oldh);
		 // Keeps the helper's dimensions in step with the actual view size.
		 getPathHelper().setDimensions(w, h);
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		getPathHelper().setDrawable(getDrawable());
	}

	public void setImageBitmap(Bitmap bm, int bColor, int borWidth) {
		// The border is set before the bitmap so the helper already has it when the new drawable
		// arrives.
		getPathHelper().setBorderColor(bColor, borWidth);
		setImageBitmap(bm);
	}
	
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		getPathHelper().setDrawable(getDrawable());
	}
	
	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		getPathHelper().setDrawable(getDrawable());
	}
}
