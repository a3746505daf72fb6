package com.priraro.mangoplus.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.priraro.mangoplus.app.KidWatchApplication;

import java.io.IOException;

public class ImageUtils {

	/**
	 * Returns the clockwise rotation in degrees (0, 90, 180 or 270) stored in the file's EXIF
	 * orientation tag. An unreadable file, a missing tag or a mirrored orientation all give 0.
	 */
	public static int readExifRotation(String filePath) {
		int degree = 0;
		ExifInterface exifInterface = null;
		try {
			exifInterface = new ExifInterface(filePath);
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (exifInterface == null) {
			return degree;
		}
		int orientation = exifInterface.getAttributeInt(
				ExifInterface.TAG_ORIENTATION,
				ExifInterface.ORIENTATION_NORMAL);
		switch (orientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			degree = 90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			degree = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			degree = 270;
			break;
		}
		return degree;
	}

	/**
	 * Returns a new bitmap turned by angle degrees and leaves the input untouched and not
	 * recycled. createBitmap sizes the result to the rotated bounds, so 90 or 270 swaps width and
	 * height.
	 */
	public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		System.out.println("angle=" + angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

	public static Bitmap decodeScreenSampledBitmap(String filePath, int reqWidth,
			int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only fills outWidth and outHeight without allocating pixels, so the
		// sample size is known before a large photo is loaded. reqWidth and reqHeight are passed
		// on but do not affect the size.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		// Calculate inSampleSize
		options.inSampleSize = screenSampleSize(options, reqWidth, reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	// Computes a sample size that fits the image into the screen; the requested size is not used.
	private static int screenSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		int screenWidth = ScreenUtils.getScreenWidth(KidWatchApplication.getAppContext());
		int screenHeight = ScreenUtils.getScreenHeight(KidWatchApplication
				.getAppContext());
		// screenWidth holds the longer side from here on
		if (screenWidth <= screenHeight) {
			int tmp = screenWidth;
			screenWidth = screenHeight;
			screenHeight = tmp;
		}
		final int height = options.outHeight;
		final int width = options.outWidth;
		int sampleSize = 1;
		int reqWidthPanned;
		int reqHeightPanned;
		// The longer image side goes into reqHeightPanned to match screenWidth, which holds the
		// longer screen side. This way a portrait photo on a landscape screen is compared side for
		// side.
		if (width > height) {
			reqWidthPanned = height;
			reqHeightPanned = width;
		} else {
			reqHeightPanned = height;
			reqWidthPanned = width;
		}
		// Example: a 4000x3000 photo on a 1920x1080 screen gives round(4000/1920)=2 and
		// round(3000/1080)=3, so 3 is used. The decoder may round a sample size down to a power of
		// two.
		if (reqHeightPanned > screenWidth || reqWidthPanned > screenHeight) {

			// Calculate ratios of height and width to requested height and
			// width
			final int heightRatio = Math
					.round((float) reqHeightPanned / (float) screenWidth);
			// Math.round keeps 1 for ratios below 1.5, so an image up to about half again the
			// screen size is decoded at full size.
			final int widthRatio = Math.round((float) reqWidthPanned
					/ (float) screenHeight);

			// Choose the larger ratio as inSampleSize value
			sampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
		}
		return sampleSize;
	}
	
	/**
	 * Does the same calculation as screenSampleSize, but against the requested size, with the
	 * longer of reqWidth and reqHeight matched to the longer image side. Both requested sides are
	 * expected to be positive.
	 */
	private static int requestedSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		ScreenUtils.getScreenWidth(KidWatchApplication.getAppContext());
		ScreenUtils.getScreenHeight(KidWatchApplication
				.getAppContext());
		int width = reqWidth;
		int height = reqHeight;
		// width holds the longer side from here on
		if (width <= height) {
			int tmp = width;
			width = height;
			height = tmp;
		}
		final int outHeight = options.outHeight;
		final int outWidth = options.outWidth;
		int sampleSize = 1;
		int reqWidthPanned;
		int reqHeightPanned;
		if (outWidth > outHeight) {
			reqWidthPanned = outHeight;
			reqHeightPanned = outWidth;
		} else {
			reqHeightPanned = outHeight;
			reqWidthPanned = outWidth;
		}
		if (reqHeightPanned > width || reqWidthPanned > height) {

			// Calculate ratios of height and width to requested height and
			// width
			final int heightRatio = Math
					.round((float) reqHeightPanned / (float) width);
			final int widthRatio = Math.round((float) reqWidthPanned
					/ (float) height);

			// Choose the larger ratio as inSampleSize value
			sampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
		}
		return sampleSize;
	}
	
	/**
	 * Two-pass decode sized to the requested dimensions rather than the screen. Returns null when
	 * the file cannot be decoded.
	 */
	public static Bitmap decodeSampledBitmap(String filePath, int reqWidth,
			int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		// Calculate inSampleSize
		options.inSampleSize = requestedSampleSize(options, reqWidth, reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

}
