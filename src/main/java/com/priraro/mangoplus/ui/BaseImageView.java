/*
 * Draws the view's drawable cut to an alpha mask that subclasses supply through getBitmap. On the
 * first draw, or after invalidate has dropped the cache, onDraw renders the drawable into a
 * view-sized ARGB_8888 bitmap and composites the mask over it with DST_IN. It keeps the result
 * only through a weak reference, so the memory can be reclaimed, and later draws reuse that bitmap
 * until it is collected or recycled. In the layout editor the plain ImageView drawing is used
 * instead.
 */
package com.priraro.mangoplus.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.priraro.mangoplus.utils.LogUtils;

import java.lang.ref.WeakReference;

/**
 * Base Image View
 */
public abstract class BaseImageView extends ImageView {
	private static final String logTag = BaseImageView.class.getSimpleName();
	private static final Xfermode dstInXfermode = new PorterDuffXfermode(
			PorterDuff.Mode.DST_IN);
	private Bitmap maskBitmap;
	/**
	 * Weak reference to the last masked bitmap; when it reads null or recycled, onDraw rebuilds
	 * it.
	 */
	private WeakReference cachedBitmapRef;
	private Paint paint;
	protected Context context;

	public BaseImageView(Context context) {
		super(context);
		init(context);
	}

	public BaseImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BaseImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	public abstract Bitmap getBitmap();

	@Override
	public void invalidate() {
		// Drops the cached composite and recycles the mask, so the next onDraw asks getBitmap for
		// a fresh mask and redraws the drawable.
		cachedBitmapRef = null;
		if (maskBitmap != null) {
			maskBitmap.recycle();
		}
		super.invalidate();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		if (!isInEditMode()) {
			// Draws into an offscreen layer the size of the view; the layer is popped in the
			// finally block, so the early return and exceptions still restore the canvas.
			final int saveCount = canvas
					.saveLayer(0, 0, getWidth(), getHeight(), null,
							Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
									| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
									| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
									| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
			try {
				Bitmap cachedBitmap = null;
				if (cachedBitmapRef != null) {
					cachedBitmap = (Bitmap) cachedBitmapRef.get();
				}
				if (cachedBitmap == null || cachedBitmap.isRecycled()) {
					Drawable drawable = getDrawable();
					if (drawable != null) {
						cachedBitmap = Bitmap.createBitmap(getWidth(),
								getHeight(), Bitmap.Config.ARGB_8888);
						Canvas tmpCanvas = new Canvas(cachedBitmap);
						drawable.setBounds(0, 0, getWidth(), getHeight());
						drawable.draw(tmpCanvas);
						// The mask is drawn at the origin without scaling, so it lines up only if
						// getBitmap returns a bitmap matching the view size.
						if (maskBitmap == null || maskBitmap.isRecycled()) {
							maskBitmap = getBitmap();
						}
						paint.reset();
						paint.setFilterBitmap(false);
						// DST_IN keeps the already drawn drawable pixels only where the mask has
						// alpha, scaled by that alpha; transparent mask areas become transparent.
						paint.setXfermode(dstInXfermode);
						tmpCanvas.drawBitmap(maskBitmap, 0, 0, paint);
						cachedBitmapRef = new WeakReference(cachedBitmap);
					}
				}
				if (cachedBitmap == null) {
					return;
				}
				// Clears DST_IN so the cached bitmap is drawn onto the layer with normal blending.
				paint.setXfermode(null);
				canvas.drawBitmap(cachedBitmap, 0, 0, paint);
			} catch (Exception e) {
				System.gc();
				LogUtils.error(
						logTag,
						String.format(
								"Failed to draw, Id :: %s. Error occurred :: %s",
								getId(), e.toString()));
			} finally {
				canvas.restoreToCount(saveCount);
			}
		} else
			super.onDraw(canvas);
	}
}
