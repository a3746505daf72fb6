/*
 * Shows toasts from a string duration code: one method uses the default position, the other a
 * caller-chosen gravity with zero offsets. Whenever a context is given, both also store the window
 * manager and the display width in static fields.
 */
package com.priraro.mangoplus.utils;

import android.content.Context;
import android.view.WindowManager;
import android.widget.Toast;

public class ToastUtils {
	private static WindowManager windowManager;
	private static int screenWidth;
	
	/**
	 * l或null为长Toast、其他短Toast
	 * @param text
	 * @param duration
	 */
	public static void showToast(final Context context,final String text,final String duration){
		int mDuration = Toast.LENGTH_SHORT;
		// "l" or null gives LENGTH_LONG; any other string, such as "s", gives LENGTH_SHORT.
		if (duration == null || "l".equals(duration)) {
			mDuration = Toast.LENGTH_LONG;
		}
		if(context!=null){
			windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			screenWidth=windowManager.getDefaultDisplay().getWidth();
		}
		Toast.makeText(context, text, mDuration).show();
		
	}
	/**
	 * Same duration rule as showToast.
	 */
	public static void showToastWithGravity(final Context context,final String text,final String duration,int gravity){
		int mDuration = Toast.LENGTH_SHORT;
		if (duration == null || "l".equals(duration)) {
			mDuration = Toast.LENGTH_LONG;
		}
		if(context!=null){
			windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			screenWidth=windowManager.getDefaultDisplay().getWidth();
		}
		Toast toast=	Toast.makeText(context, text, mDuration);
		// Zero x and y offsets place the toast exactly where the gravity puts it.
		toast.setGravity(gravity, 0, 0);
		toast.show();
		
	}
	
}
