/*
 * Reads the pixel width and height of the default display through the window service.
 */
package com.priraro.mangoplus.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtils {

	public static int getScreenWidth(Context cxt) {
		WindowManager windowManager = (WindowManager) cxt.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		// The values follow the current orientation, so width and height swap on rotation;
		// ImageUtils orders them by length itself.
		windowManager.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}

	public static int getScreenHeight(Context cxt) {

		WindowManager windowManager = (WindowManager) cxt.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.heightPixels;
	}
}
