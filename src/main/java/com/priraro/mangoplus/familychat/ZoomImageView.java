/*
 * Displays one bitmap that can be pinch-zoomed, dragged, saved or shared. setImageBitmap supplies
 * the bitmap and the hosting activity. onTouchEvent turns each gesture into a display mode plus a
 * new scale or deltas and calls invalidate, and onDraw draws according to that mode. The draw
 * methods write back the offsets and drawn size that later gestures are clamped against. A press
 * schedules HideControlsTask after 500 ms, and a release that neither dragged, zoomed nor
 * long-pressed finishes the activity.
 */
package com.priraro.mangoplus.familychat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.ui.CircleDialog;
import com.priraro.mangoplus.utils.FileManager;
import com.priraro.mangoplus.utils.LogUtils;
import com.priraro.mangoplus.utils.ToastUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;

public class ZoomImageView extends View{
	
	private Bitmap bitmap;
	private Matrix matrix = new Matrix();
	/**
	 * -1 on both axes means there is no drag reference; the next one-finger move takes its own
	 * position as reference, so its first step is zero.
	 */
	private float lastTouchX = -1;
	private float lastTouchY = -1;
	/**
	 * Current zoom factor; pinch handling keeps it between minScale and four times minScale.
	 */
	private float scale;
	private double lastSpacing;
	private float midX;
	private float midY;
	/** 控件的宽度 */
	private int viewWidth;
	/** 控件的高度 */
	private int viewHeight;
	/** 缩放时的最小缩放比例 */
	private float minScale;
	/**
	 * Ratio of the new to the previous finger spacing; drawZoomed scales the offset about the
	 * pinch midpoint by it.
	 */
	private float scaleStep;
	private float transX;
	private float transY;
	private float imageWidth;
	private float imageHeight;
	private float deltaX;
	private float deltaY;
	// 存储按下时刻的坐标
	private float downX;
	private float downY;
	
	// 是否是长按事件
	boolean longPressed = false;
	/**
	 * True once the current touch has moved or pinched; a release with this and longPressed both
	 * false finishes the activity.
	 */
	private boolean dragOrZoom = false;
	
	// 模式：1-适应屏幕，2-放大，3-缩小，4-拖动
	private int displayMode;
	CircleDialog chooseDialog;
	private Activity activity;
	private Context context;
	private FileManager fileHelper;
	private File shareFile;
	/**
	 * True only after saveBitmap finishes writing the share file without an IOException;
	 * sharePhoto3 stops when it is false.
	 */
	private boolean shareFileSaved;
	Handler handler;
	Timer longPressTimer;
	
	@SuppressLint("HandlerLeak")
	private void initHandler(){
		handler = new ZoomImageHandler(this);
	}
	
	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		fileHelper = new FileManager(context);
		// Sharing always writes this one file, so each share overwrites the previous image.
		shareFile = fileHelper.getImageFile("shareImage.jpg");
		initHandler();

		displayMode = 1;
	}

	/**
	 * 计算两点间的距离
	 */
	private double spacing(MotionEvent event) {
		// Reads pointers 0 and 1, so callers must make sure at least two pointers are down.
		float x = Math.abs(event.getX(0) - event.getX(1));
		float y = Math.abs(event.getY(0) - event.getY(1));
		return Math.sqrt(x * x + y * y);
	}

	/**
	 * On each axis, a previously drawn size smaller than the view centers the image; otherwise the
	 * offset is scaled about the pinch midpoint and clamped so no gap shows at either edge.
	 */
	private void drawZoomed(Canvas canvas) {
		// 重置操作矩阵
		matrix.reset();
		// 缩放矩阵
		matrix.postScale(scale, scale);
		// 更新宽高
		float newWidth = bitmap.getWidth() * scale;
		float newHeight = bitmap.getHeight() * scale;
		// 移动控件
		float moveHorizontalDistance;
		// Example: with viewWidth 1000, newWidth 1200, transX -100, midX 500 and scaleStep 1.2,
		// the offset is -120 - 100 = -220; since 1000 + 220 exceeds 1200, it is clamped to -200,
		// which puts the right edge on the view's edge.
		if (imageWidth < viewWidth) {
			moveHorizontalDistance = (viewWidth - newWidth) / 2.0f;
		} else {
			moveHorizontalDistance = transX * scaleStep + midX * (1.0f - scaleStep);
			if (moveHorizontalDistance > 0) {
				moveHorizontalDistance = 0;
			} else if (viewWidth - moveHorizontalDistance > newWidth) {
				moveHorizontalDistance = viewWidth - newWidth;
			}
		}
		float moveVerticalDistance;
		if (imageHeight < viewHeight) {
			moveVerticalDistance = (viewHeight - newHeight) / 2.0f;
		} else {
			moveVerticalDistance =  transY * scaleStep + midY * (1.0f - scaleStep);
			if (moveVerticalDistance > 0) {
				moveVerticalDistance = 0;
			} else if (viewHeight - moveVerticalDistance > newHeight) {
				moveVerticalDistance = viewHeight - newHeight;
			}
		}
		matrix.postTranslate(moveHorizontalDistance, moveVerticalDistance);
		transX = moveHorizontalDistance;
		transY = moveVerticalDistance;
		imageWidth = newWidth;
		imageHeight = newHeight;
		// 绘制
		canvas.drawBitmap(bitmap, matrix, null);

	}
	
	/**
	 * Inserts the bitmap into the system image store, then writes it again as a full-quality JPEG
	 * under a generated name, broadcasts a media scan for that file and shows a toast naming its
	 * folder.
	 */
	final void saveImage(){
		MediaStore.Images.Media.insertImage(context.getContentResolver(),
				bitmap, "title", "description");
		File dstFile = fileHelper.getFile(fileHelper.generateFileName() + ".jpg");
		if (dstFile.exists()) {
			dstFile.delete();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(dstFile);
			if (null != bitmap) {
				// 把位图输出到指定的文件中
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			}
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		Intent intent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(dstFile));
		getContext().sendBroadcast(intent);
		ToastUtils.showToast(getContext(), "图片已保存至" + dstFile.getParent() + "文件夹", "s");

	}

	/**
	 * Adds the already clamped deltas to the stored offset and redraws at the current scale.
	 */
	private void drawDragged(Canvas canvas) {
		matrix.reset();
		
		// 移动控件
		float moveHorizontalDistance = transX + deltaX;
		float moveVerticalDistance = transY + deltaY;
		matrix.postScale(scale, scale);
		matrix.postTranslate(moveHorizontalDistance, moveVerticalDistance);
		transX = moveHorizontalDistance;
		transY = moveVerticalDistance;
		canvas.drawBitmap(bitmap, matrix, null);
	}
	
	/**
	 * Fits the whole bitmap using the smaller of the two view-to-bitmap ratios, centers it on the
	 * other axis, and makes that ratio both minScale and scale.
	 */
	private void drawFitCenter(Canvas canvas) {
		if (null == bitmap) {
			return;
		}
		matrix.reset();
		// 获取图片尺寸
		float bitmapWidth = bitmap.getWidth();
		float bitmapHeight = bitmap.getHeight();
		// 获取宽高缩放比例
		float widthScale = viewWidth * 1f / bitmapWidth;
		// Example: a 2000x1000 bitmap in a 1000x1500 view gives widthScale 0.5 and heightScale
		// 1.5, so scale is 0.5 and the 1000x500 image sits 500 from the top.
		float heightScale = viewHeight * 1f / bitmapHeight;
		// 当且仅当宽度缩小比例大于高度缩小比例时，图片使用比较小的缩放比例，且图片刚好可以铺满屏幕
		if (widthScale < heightScale) {
			// 缩放
			matrix.postScale(widthScale, widthScale);
			// 移动
			float moveVerticalDistance = (viewHeight - bitmapHeight
					* widthScale) / 2;
			matrix.postTranslate(0, moveVerticalDistance);
			transY = moveVerticalDistance;
			minScale = widthScale;
			scale = widthScale;
		} else {// 否则使用高度的缩放比例
			// 缩放
			matrix.postScale(heightScale, heightScale);
			// 移动
			float moveHorizontalDistance = (viewWidth - bitmapWidth
					* heightScale) / 2;
			matrix.postTranslate(moveHorizontalDistance, 0);
			transX = moveHorizontalDistance;
			minScale = heightScale;
			scale = heightScale;
		}
		
		imageWidth = bitmapWidth * minScale;
		imageHeight = bitmapHeight * minScale;
		
		// 绘制
		canvas.drawBitmap(bitmap, matrix, null);
	}

	private void onLayout(int width, int height) {
		// 获取控件的宽高
		viewWidth = width;
		viewHeight = height;
	}

	/**
	 * 展示对话框
	 */
	public void showChooseDialog(){
		Log.i("lixi", "ZoomImageView.java chooseTextDialog() begin");
		chooseDialog = new CircleDialog(context, R.style.chat_content_styles, R.layout.share_or_save_chat_photo_layout);
		chooseDialog.show();

		LinearLayout saveLayout = (LinearLayout)chooseDialog.getWindow().findViewById(R.id.save);
		LinearLayout shareLayout = (LinearLayout)chooseDialog.getWindow().findViewById(R.id.share);
		saveLayout.setOnClickListener(new SavePhotoListener(this));
		shareLayout.setOnClickListener(new SharePhotoListener(this));
	}
	
	/**
	 * Writes the given bitmap as a full-quality JPEG into shareFile and sets shareFileSaved only
	 * if writing, flushing and closing all succeed.
	 */
	public void saveBitmap(Bitmap bitmap){
		File file = shareFile;
		shareFileSaved = false;
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
			shareFileSaved = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 绘制
		switch (displayMode) {
			case 1:
				drawFitCenter(canvas);
				break;
			case 2:
			case 3:
				drawZoomed(canvas);
				break;
			case 4:
				drawDragged(canvas);
				break;
			default:
				if(bitmap != null){
					canvas.drawBitmap(bitmap, matrix, null);
				}

		}
	}

	/**
	 * 重载此方法是为了初始化，从而确定控件的大小
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			onLayout(getWidth(), getHeight());
		}

	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Exact equality works because fitting and zoom-out clamping both assign minScale to scale
		// directly.
		if(minScale == scale){
			// 未放大时允许父组件拦截滑动
			getParent().requestDisallowInterceptTouchEvent(false); 
		}else{
			// 放大后禁止父组件拦截滑动，由图片自身移动
			getParent().requestDisallowInterceptTouchEvent(true); 
		}
		
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			// Only one long-press timer runs at a time; it is cancelled on release, on cancel, or
			// once the finger moves more than 10 px from the press point.
			if(null == longPressTimer) {
				longPressTimer = new Timer();
				longPressTimer.schedule(new HideControlsTask(this),
					500);
			}
			break;
		// 多点触摸时，第二点按下时的坐标
		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() == 2) {
				// 记录两点间的距离
				lastSpacing = spacing(event);
			}
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_CANCEL: {
			// 移动超过阈值时取消长按判断
			float delta_x = event.getX() - downX;
			float delta_y = event.getY() - downY;
			
			double moveDistance = Math.sqrt(delta_x * delta_x + delta_y * delta_y);
			if ((moveDistance > 10 || event.getActionMasked() == MotionEvent.ACTION_CANCEL)
					&& longPressTimer != null) {
				longPressTimer.cancel();
				longPressTimer = null;
				longPressed = false;
			}
			if (event.getPointerCount() == 1) {
				// 拖动处理
				float x = event.getX();
				float y = event.getY();
				if (lastTouchX == -1 && lastTouchY == -1) {// 第一次按下事件，由于拖动的参照原始点，所以在第一次按下时确定移动的参照
					lastTouchX = x;
					lastTouchY = y;
				}
				displayMode = 4;// 拖动模式
				deltaX = x - lastTouchX;
				deltaY = y - lastTouchY;
				// Example: transX -50 with deltaX 80 would move the left edge to +30, so the whole
				// horizontal step is dropped rather than trimmed.
				if (transX + deltaX > 0) {
					deltaX = 0;
				} else if (viewWidth - (transX + deltaX) > imageWidth) {
					deltaX = 0;
				}
				
				if (transY + deltaY > 0) {
					deltaY = 0;
				} else if (viewHeight - (transY + deltaY) > imageHeight) {
					deltaY = 0;
				}
				
				// 重绘
				invalidate();
				// 重置上一次touch点坐标为现在的坐标
				lastTouchX = x;
				lastTouchY = y;
				
				// moveDistance is measured from the press point, so any movement since the press
				// counts as a drag even when both deltas were clamped to zero.
				LogUtils.info("chishi", "deltaX=" + moveDistance + " x=" + deltaX + ", y=" + deltaY);
				// 没有任何位移时不算拖动
				if ((moveDistance == 0) && deltaX == 0 &&deltaY == 0) {
					dragOrZoom = false;
				} else {
					dragOrZoom = true;
				}
			} else if (event.getPointerCount() == 2) {

				updateMidPoint(event);
				// 缩放处理
				double distance = spacing(event);
				if (distance > lastSpacing) {// 放大模式
					displayMode = 2;
				} else {
					displayMode = 3;// 缩小模式
				}

				// A step applies only while there is room in its direction, and is then clamped:
				// minScale 0.5, scale 1.8 and a step of 1.25 give 2.25, which is cut to 2.0.
				if ((displayMode == 2 && scale < minScale * 4)
						|| (displayMode == 3 && scale > minScale)) {
					scaleStep = (float) (distance / lastSpacing);
					scale *= scaleStep;
					
					if (scale > minScale * 4) {
						scale = minScale * 4;
					} else if (scale < minScale) {
						scale = minScale;
					}
					
					// 刷新界面
					invalidate();
					lastSpacing = distance;
				}
				dragOrZoom = true;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
			Log.i("lixi", "ZoomImageView.java onTouchEvent ACTION_UP");
			if(longPressTimer != null) {
				longPressTimer.cancel();
				longPressTimer = null;
			}
			LogUtils.info("chishi", "isDragOrZoom=" + dragOrZoom);
			// activity is set by setImageBitmap, which must run before the first tap.
			if(longPressed == false && dragOrZoom == false) {
				activity.finish();
			}
			longPressed = false;
			dragOrZoom = false;//dragOrZoom重新置为false
			// 重置上一次touch点坐标为无效状态
			lastTouchX = -1;
			lastTouchY = -1;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The count still includes the lifting finger, so 2 means one finger remains; clearing
			// the reference stops a jump when that finger keeps dragging.
			if (event.getPointerCount() == 2) {// 两个触点中抬起一个时
				// 重置上一次touch点坐标为无效状态
				lastTouchX = -1;
				lastTouchY = -1;
			}
			break;
		}
		return true;
	}

	/**
	 * 更新中点坐标
	 */
	private void updateMidPoint(MotionEvent event) {
		float ex0 = event.getX(0);
		float ey0 = event.getY(0);

		float ex1 = event.getX(1);
		float ey1 = event.getY(1);
		
		midX = (ex0 + ex1) / 2.0f;
		midY = (ey0 + ey1) / 2.0f;

	}
	
	/**
	 * Writes the bitmap to the share file, stops if that failed, then shares the file path as an
	 * image on the WeChat platform of ShareSDK.
	 */
	final void sharePhoto3(){
		
		if (bitmap == null) {
			return;
		}
		saveBitmap(bitmap);
		if (!shareFileSaved) {
			return;
		}
		String path = shareFile.toString();
		Log.i("cc", "BigHeader sharePhoto() path = " + path);

		// 在使用前请调用initSDK方法进行初始化
		ShareSDK.initSDK(context);

		Platform.ShareParams shareParams = new Platform.ShareParams();
		shareParams.setTitle("芒果家");
		shareParams.setText("芒果家");								
		shareParams.setImagePath(path);
		shareParams.setShareType(Platform.SHARE_IMAGE);
		Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
		wechat.share(shareParams);
	}
	
	/**
	 * Keeps the activity that a tap finishes, swaps in the bitmap and redraws in the current
	 * display mode.
	 */
	public void setImageBitmap(Activity activity, Bitmap BigBitmap) {
		this.activity = activity;
		this.bitmap = BigBitmap;
		// 刷新界面
		invalidate();
	}
}
