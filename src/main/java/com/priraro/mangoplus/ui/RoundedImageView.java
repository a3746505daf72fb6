package com.priraro.mangoplus.ui;

import android.content.Context;
import android.util.AttributeSet;

public class RoundedImageView extends ShaderImageView {
		
	public RoundedImageView(Context context) {
		super(context);
	}
	
	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Redraws with a border of this colour and width in px, e.g. to mark the selected avatar.
	 */
	public void setBorder(int color, int width) {
		ShapedImageHelper helper = getPathHelper();
		helper.borderWidth = width;
		helper.setBorderColor(color, width);
		// Doubled like RoundedShaderImageView.readAttributes, so the stroke's outer edge stays on
		// the view bounds.
		helper.borderPaint.setStrokeWidth((float) (width * 2));
		helper.setDimensions(getWidth(), getHeight());
		invalidate();
	}

	@Override
	public ShapedImageHelper createPathHelper() {
		return new RoundedShaderImageView();
	}
}
