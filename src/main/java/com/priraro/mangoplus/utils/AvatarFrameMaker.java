/*
 * Builds a masked, framed avatar: composeAvatar stretches a source bitmap to the mask's size,
 * keeps only the pixels the mask covers, then draws the frame bitmap over it. A single shared
 * instance holds the two decoded resource bitmaps, which getInstance loads once and every later
 * call reuses.
 */
package com.priraro.mangoplus.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.priraro.mangoplus.R;

public class AvatarFrameMaker {
	private Bitmap maskBitmap;
	private Bitmap frameBitmap;
	private static AvatarFrameMaker instance;
	/**
	 * Twenty values laid out as four rows of five, the layout android.graphics.ColorMatrix takes;
	 * the first three rows match, so red, green and blue all receive the same weighted sum, and
	 * the fourth row passes alpha through.
	 */
	public static final float GRAYSCALE_MATRIX[] = {
		0.308F, 0.609F, 0.082F, 0.0F, 0.0F, 0.308F,
		0.609F, 0.082F, 0.0F, 0.0F,0.308F, 0.609F, 
		0.082F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 
		0.0F };
	
	private AvatarFrameMaker(){}
	
	private AvatarFrameMaker(Context context, int maskResId, int frameResId) {
		maskBitmap = BitmapFactory.decodeResource(context.getResources(),
				maskResId);
		frameBitmap = BitmapFactory.decodeResource(context.getResources(),
				frameResId);
	}

	/**
	 * Scales by independent x and y factors, so the aspect ratio is not kept, with filtering on
	 * for smoother output.
	 */
	private Bitmap scaleBitmap(Bitmap srcBitmap, float scalex, float scaley) {
		Matrix matrix = new Matrix();
		matrix.postScale(scalex, scaley);
		Bitmap bit = Bitmap.createBitmap(srcBitmap, 0, 0,
				(srcBitmap).getWidth(), (srcBitmap).getHeight(), matrix, true);
		return bit;

	}

	/**
	 * Only the first call's context decodes the resources; later calls return the cached instance
	 * whatever context they pass.
	 */
	public static AvatarFrameMaker getInstance(Context context) {
		if(instance==null){
			instance = new AvatarFrameMaker(context, R.drawable.station, R.drawable.kuang);
		}
		return instance;
	}
	
	public Bitmap composeAvatar(Bitmap sourceBitmap) {
		Bitmap resultBitmap = null;
		int maskWidth = maskBitmap.getWidth();
		int maskHeight = maskBitmap.getHeight();
		resultBitmap = Bitmap.createBitmap(maskWidth, maskHeight,
				Bitmap.Config.ARGB_8888);
		if (sourceBitmap != null) {

			// scale the source bitmap to the mask size
			float scaleW = maskWidth * 1.0F / sourceBitmap.getWidth();
			float scaleH = maskHeight * 1.0F / sourceBitmap.getHeight();
			sourceBitmap = scaleBitmap(sourceBitmap, scaleW, scaleH);

			Canvas resultCanvas = new Canvas(resultBitmap);

			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// DST_IN keeps what is already drawn only where the mask is opaque, scaled by the
			// mask's alpha, so the source must be drawn before the mask.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			resultCanvas.drawBitmap(sourceBitmap, 0, 0, null);
			resultCanvas.drawBitmap(maskBitmap, 0, 0, paint);
			paint.setXfermode(null);
			// The frame is drawn last so it sits above the masked picture.
			resultCanvas.drawBitmap(frameBitmap, 0, 0, null);
		} else {
			resultBitmap = null;
		}
		return resultBitmap;
	}
}
