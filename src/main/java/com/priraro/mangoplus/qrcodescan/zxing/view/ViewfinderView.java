/*
 * Draws the scanning overlay that sits over the camera preview: a mask around the framing
 * rectangle taken from CameraManager, a white inner border, coloured corner marks, a hint line, a
 * moving scan bar, and dots for candidate points the decoder reports. Candidate points arrive
 * through addPossibleResultPoint into a set guarded by the view's own monitor. Each onDraw swaps
 * that set out, draws it at full size, and keeps it for one more frame to draw smaller and
 * fainter. While no result bitmap is set, onDraw asks for a redraw of the frame area every 10 ms,
 * which is what moves the scan bar. Once a bitmap is present it is drawn in place of all that and
 * the loop stops until clearResult.
 */
package com.priraro.mangoplus.qrcodescan.zxing.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.priraro.mangoplus.R;
import com.priraro.mangoplus.qrcodescan.zxing.camera.CameraManager;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder
 * rectangle and partial transparency outside it, as well as the scan hint text
 * and the moving scan line.
 */
public final class ViewfinderView extends View {

    /**
     * Passed to postInvalidateDelayed, so the scan bar advances roughly once per 10 ms.
     */
    private static final long ANIMATION_DELAY = 10L;// delay扫描线移动
    /**
     * Static, so it is shared by all instances and overwritten by each constructor call.
     */
    private static float density; // 屏幕密度
    /**
     * Radius in pixels for this frame's points; points from the previous frame are drawn at half
     * this (3.0).
     */
    private static final int POINT_SIZE = 6;

    private Paint paint;
    private Bitmap resultBitmap;
    private final int maskColor;
    private final int resultColor;
    private final int pointColor; // 可能结果点的颜色
    /**
     * Lets the scan bar start at the top of the first non-null framing rectangle, and only once;
     * later changes to the rectangle do not reseed it.
     */
    boolean rectInitialized;
    /**
     * Written from addPossibleResultPoint and replaced in onDraw, both under the lock on this
     * view.
     */
    private Collection possibleResultPoints; // 可能结果点的集合
    /**
     * The set drawn in the last frame, kept so those points can be redrawn faded; null when that
     * frame had none.
     */
    private Collection lastPossiblePoints; // 上一次的可能结果点
    /**
     * Scaled by density, e.g. 20 * 2.0 gives 40 px corner arms.
     */
    private int cornerLength;// 扫描框角显示绿色的边的长度
    private int scanLineY;// 中间扫描线的Y坐标
    private int frameBottom;// 扫描框底边的Y坐标

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Initialize these once for performance rather than calling them every time in onDraw().
        density = context.getResources().getDisplayMetrics().density;
        cornerLength = (int) (20 * density); // 扫描框角显示绿色的边的长度
        paint = new Paint();
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);
        pointColor = resources.getColor(R.color.possible_result_points);
        // Starts with room for 5 points; onDraw replaces it with a fresh set of the same size each
        // time it takes a non-empty one.
        possibleResultPoints = new HashSet(5);
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
        Rect frame = CameraManager.getInstance().getFramingRect();
        // No rectangle means nothing is drawn at all, and no redraw is re-posted from here.
        if (frame == null) {
            return;
        }
        if (!rectInitialized) {
            rectInitialized = true;
            scanLineY = frame.top;
            frameBottom = frame.bottom;
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // The mask uses the result colour while a result bitmap is shown, and the mask colour
        // otherwise.
        paint.setColor(resultBitmap != null ? resultColor : maskColor);

        // 画遮掩层
        canvas.drawRect(0, 0, width, frame.top + 10, paint);
        canvas.drawRect(0, frame.top + 10, frame.left + 10, frame.bottom + 1 - 10, paint);
        canvas.drawRect(frame.right + 1 - 10, frame.top + 10, width, frame.bottom + 1 - 10, paint);
        canvas.drawRect(0, frame.bottom + 1 - 10, width, height, paint);

        // Only the scanning branch re-posts the delayed redraw, so showing a bitmap freezes the
        // animation.
        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(255);
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        } else {
            // 画提示文字和白色的扫描框边
            paint.setColor(Color.WHITE);
            paint.setTextSize(14 * density);
            paint.setTypeface(Typeface.create("System", Typeface.BOLD));
            String string = getResources().getString(R.string.scan_text);
            // Centres the hint horizontally, with its baseline 15 dp above the top of the frame.
            canvas.drawText(string, (width - paint.measureText(string)) / 2, frame.top - (15 * density), paint);
            // Four 5 px strips inset 10 to 15 px from the frame edges form a closed white border
            // just inside the masked band.
            canvas.drawRect(frame.left + 10, frame.top + 10, frame.right - 15, frame.top + 15, paint);
            canvas.drawRect(frame.right - 15, frame.top + 10, frame.right - 10, frame.bottom - 15, paint);
            canvas.drawRect(frame.left + 15, frame.bottom - 15, frame.right - 10, frame.bottom - 10, paint);
            canvas.drawRect(frame.left + 10, frame.top + 15, frame.left + 15, frame.bottom - 10, paint);

            // This colour also stays on the paint for the scan bar drawn below.
            paint.setColor(getResources().getColor(R.color.default_bg));
            // 画扫描框边上的角，总共8个部分
            canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + 10, paint);
            canvas.drawRect(frame.left, frame.top, frame.left + 10, frame.top + cornerLength, paint);
            canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + 10, paint);
            canvas.drawRect(frame.right - 10, frame.top, frame.right, frame.top + cornerLength, paint);
            canvas.drawRect(frame.left, frame.bottom - 10, frame.left + cornerLength, frame.bottom, paint);
            canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + 10, frame.bottom, paint);
            canvas.drawRect(frame.right - cornerLength, frame.bottom - 10, frame.right, frame.bottom, paint);
            canvas.drawRect(frame.right - 10, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

            // 画扫描线
            scanLineY += 8;
            if (scanLineY >= frame.bottom - 15)
                scanLineY = frame.top + 15;
            // A 6 px tall bar centred on scanLineY, inset 20 px from each side.
            canvas.drawRect(frame.left + 5 + 15, scanLineY - 3, frame.right - 5 - 15, scanLineY + 3, paint);
            // 绘制可能的结果点
            Collection possibleResultPoints;
            // Read before the swap so the previous frame's points can be drawn faded below.
            Collection lastPossibleResultPoints = this.lastPossiblePoints;
            // The swap happens under the same lock as addPossibleResultPoint, so new points go
            // into a fresh set while this frame draws the old one. An empty set is left in place
            // and nothing new is allocated.
            synchronized (this) {
                possibleResultPoints = this.possibleResultPoints;
                if (!possibleResultPoints.isEmpty()) {
                    this.possibleResultPoints = new HashSet(5);
                }
            }
            if (possibleResultPoints.isEmpty()) {
                this.lastPossiblePoints = null;
            } else {
                this.lastPossiblePoints = possibleResultPoints;
                paint.setAlpha(255);
                paint.setColor(pointColor);
                for (Iterator it = possibleResultPoints.iterator(); it.hasNext();) {
                    ResultPoint point = (ResultPoint) it.next();
                    // Point coordinates are offset by the frame's top-left corner.
                    canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), POINT_SIZE, paint);
                }
            }
            if (lastPossibleResultPoints != null) {
                // Half alpha and half radius mark points carried over from the previous frame.
                paint.setAlpha(127);
                paint.setColor(pointColor);
                Iterator it = lastPossibleResultPoints.iterator();
                while (it.hasNext()) {
                    ResultPoint point = (ResultPoint) it.next();
                    canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(),
                            POINT_SIZE / 2.0f, paint);
                }
            }

            // Request another update at the animation interval, but only
            // repaint the laser line,
            // not the entire viewfinder mask.
            postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
        }
    }

    /**
     * Dropping the bitmap and invalidating sends onDraw back to the scanning branch, which
     * restarts the redraw loop.
     */
    public void clearResult() {
        resultBitmap = null;
        invalidate();
    }

    /**
     * Locked on this view, matching the swap in onDraw, so a point is never added to a set while
     * onDraw is taking it.
     */
    public void addPossibleResultPoint(ResultPoint point) {
        synchronized (this) {
            possibleResultPoints.add(point);
        }
    }

}
