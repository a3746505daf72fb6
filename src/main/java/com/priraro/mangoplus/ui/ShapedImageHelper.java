/*
 * Draws a bitmap drawable through a BitmapShader, centre-cropped to the view and inset by an
 * optional border, and leaves the shader setup and painting to subclasses. setDrawable stores the
 * drawable and drops the shader; drawShape rebuilds the shader through createShader and
 * prepareBitmap, which computes the matrix and calls configureShader, and then calls drawImage.
 * setDimensions must give a positive size before anything is drawn.
 */
package com.priraro.mangoplus.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.priraro.mangoplus.ShaderImageStyles;

public abstract class ShapedImageHelper {
    // Base properties
    protected int borderColor = Color.BLACK;
    /**
     * Border thickness in pixels; prepareBitmap removes it twice from each dimension and shifts
     * the image by it.
     */
    protected int borderWidth = 0;
    protected Drawable drawable;

    /**
     * Scaled by 255 in readAttributes and applied to the border paint only; for example, 0.5 gives
     * 127.
     */
    protected float alpha = 1.0f;
    // If it's a circle
    protected boolean circle = false;
    // Rendering
    protected BitmapShader shader;
    protected final Matrix shaderMatrix = new Matrix();
    protected final Paint borderPaint;
    protected final Paint imagePaint;
    /**
     * Both stay 0 until setDimensions is called, and drawShape draws nothing while either is 0.
     */
    protected int viewWidth;
    protected int viewHeight;

    public ShapedImageHelper() {
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        imagePaint = new Paint();
        imagePaint.setAntiAlias(true);
    }

    /**
     * In circle mode the size becomes a square of the smaller side, so 200 by 120 becomes 120 by
     * 120.
     */
    public void setDimensions(int w, int h) {
        viewWidth = w;
        viewHeight = h;
        if (isCircle()) {
            int size = Math.min(w, h);
            viewWidth = viewHeight = size;
        }
        if (shader != null) {
            prepareBitmap();
        }
    }

    public abstract void configureShader(int bwidth, int bHeight, float availableWidth, float availableHeight, float scale, float dx, float dy);

    public void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        if (attrs != null) {

            TypedArray a = context.obtainStyledAttributes(attrs, ShaderImageStyles.ShaderImageView, defStyle, 0);
            borderColor = a.getColor(5, borderColor);
            borderWidth = a.getDimensionPixelSize(6, borderWidth);
            alpha = a.getFloat(7, alpha);
            circle = a.getBoolean(4, circle);
            a.recycle();
        }
        borderPaint.setColor(borderColor);
        borderPaint.setAlpha(new Float(255 * alpha).intValue());
        borderPaint.setStrokeWidth(borderWidth);

    }

    public abstract void drawImage(Canvas canvas, Paint imagePaint, Paint borderPaint);

    public abstract void onNoBitmap();

    /**
     * Clearing the shader makes the next drawShape rebuild it from the new drawable.
     */
    public final void setDrawable(Drawable d){
        drawable=d;
        shader=null;
        imagePaint.setShader(null);
    }
    /**
     * Returns true only when a shader exists and both dimensions are positive; while no usable
     * bitmap exists, the shader build and onNoBitmap are retried on every draw.
     */
    public boolean drawShape(Canvas canvas) {
        boolean rendered = false;

        if (shader == null) {
            createShader();
        }
        if (shader != null && viewWidth > 0 && viewHeight > 0) {
            drawImage(canvas, imagePaint, borderPaint);
            rendered = true;
        }
        return rendered;
    }

    public void setBorderColor(int b, int shadowColor) {
        this.borderColor = b;
        borderPaint.setColor(this.borderColor);
    }
    public boolean isCircle(){
        return circle;
    }

    /**
     * Computes a centre-crop fit: for a 400 by 200 bitmap in a 100 by 100 area, scale is 0.5 and
     * dx is -100, so the middle 200 bitmap columns fill the width.
     */
    public Bitmap prepareBitmap() {
        Bitmap b = getBitmap2();
        if (b != null) {

            final int bWidth = b.getWidth();
            final int bHeight = b.getHeight();

            if (bWidth > 0 && bHeight > 0) {
                float scale;
                float dx = 0;
                float dy = 0;

                float availableWidth = Math.round(viewWidth - borderWidth * 2);
                float availableHeight = Math.round(viewHeight - borderWidth * 2);

                // Compares aspect ratios by cross-multiplying: a relatively wider bitmap fits the
                // height and is cropped at the sides, otherwise it fits the width and is cropped
                // at top and bottom.
                if (bWidth * availableHeight > availableWidth * bHeight) {
                    scale = availableHeight / (float) bHeight;
                    dx = Math.round((availableWidth / scale - bWidth) / 2);
                } else {
                    scale = availableWidth / (float) bWidth;
                    dy = Math.round((availableHeight / scale - bHeight) / 2);
                }
                shaderMatrix.setScale(scale, scale);
                // preTranslate shifts in bitmap pixels before scaling; postTranslate then moves
                // the result past the border in view pixels.
                shaderMatrix.preTranslate(dx, dy);
                shaderMatrix.postTranslate(borderWidth, borderWidth);
                configureShader(bWidth, bHeight, availableWidth, availableHeight, scale, dx, dy);
                return b;
            } else {
                onNoBitmap();
            }
        } else {
            onNoBitmap();
        }
        return null;
    }
    protected void createShader() {
        Bitmap b = prepareBitmap();
        if (b != null && b.getWidth() > 0 && b.getHeight() > 0) {
            shader = new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            imagePaint.setShader(shader);
        }
    }
    /**
     * Only a BitmapDrawable yields a bitmap; any other drawable, or null, gives null, which leads
     * to onNoBitmap.
     */
    protected Bitmap getBitmap2() {
        Bitmap b = null;
        if (drawable != null && drawable instanceof BitmapDrawable) {
            b = ((BitmapDrawable) drawable).getBitmap();
        }
        return b;
    }
}
