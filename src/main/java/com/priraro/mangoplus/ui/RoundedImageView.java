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
	
	@Override
	public ShapedImageHelper createPathHelper() {
		return new RoundedShaderImageView();
	}
}
