package com.priraro.mangoplus;

/**
 * The attribute set of the shader image views (RoundedImageView and its helpers), declared in
 * res/values/attrs.xml; they read it by index, in the declared order.
 */
public final class ShaderImageStyles {
	public static final int[] ShaderImageView = R.styleable.ShaderImageView;
}
