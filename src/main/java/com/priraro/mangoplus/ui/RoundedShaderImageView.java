/*
 * Draws an image as a rounded rectangle with a rounded border by filling in the hooks of
 * ShapedImageHelper. readAttributes reads the corner radius and doubles the stroke width.
 * setDimensions places the border rectangle in view pixels, and configureShader places the image
 * rectangle and its scaled radius in the space drawn through shaderMatrix. drawImage paints the
 * border first and then the image.
 */
package com.priraro.mangoplus.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.priraro.mangoplus.ShaderImageStyles;

/**
 * 圆角矩形图片的绘制辅助类
 */

public class RoundedShaderImageView extends ShapedImageHelper {
  private final RectF borderRect = new RectF();
  private final RectF shadowRect = new RectF();
  /**
   * Corner radius in view pixels; it stays 0, giving square corners, unless the styled attribute
   * sets it.
   */
  private int cornerRadius = 0;
  private int scaledRadius;

  @Override
  public void onNoBitmap() {
    // With no bitmap, the image rectangle and its radius collapse to zero, so the shader paint
    // fills nothing.
    this.shadowRect.set(0.0F, 0.0F, 0.0F, 0.0F);
    this.scaledRadius = 0;
  }

  @Override
  public void setDimensions(int width, int height) {
    super.setDimensions(width, height);
    // Inset by borderWidth on each side; the doubled stroke, centred on this rectangle, reaches
    // the view edge. For example, width 100 and borderWidth 4 give a rectangle from 4 to 96, and
    // its 8 px stroke covers 0 to 8 and 92 to 100.
    this.borderRect.set(0.0F + (float) this.borderWidth,
            0.0F + (float) this.borderWidth, (float) (this.viewWidth) - (float) this.borderWidth,
            (float) (this.viewHeight) - (float) this.borderWidth);
  }

  @Override
  public void configureShader(int width, int height, float strokeHalf, float normalizedScale,
     float scale, float translateX, float translateY) {
    this.shadowRect.set(-translateX, -translateY, (float) width + translateX,
            (float) height + translateY);
    // Divided by scale because this rectangle is drawn through shaderMatrix rather than in view
    // pixels; for example, radius 20 at scale 2 gives 10.
    this.scaledRadius = Math.round((float) this.cornerRadius / scale);
  }

  @Override
  public void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
    super.readAttributes(context, attrs, defStyleAttr);
    this.borderPaint.setStrokeWidth((float) (this.borderWidth * 2));
    if (attrs != null) {
      TypedArray array = context.obtainStyledAttributes(attrs,
              ShaderImageStyles.ShaderImageView,
              defStyleAttr, 0);
      this.cornerRadius = array.getDimensionPixelSize(9,
              this.cornerRadius);
      array.recycle();
    }
  }

  @Override
  public void drawImage(Canvas canvas, Paint shaderPaint, Paint borderPaint) {
    canvas.drawRoundRect(this.borderRect, (float) this.cornerRadius, (float) this.cornerRadius,
            borderPaint);
    // save and restore keep shaderMatrix from leaking into later drawing, so the border stays in
    // view pixels.
    canvas.save();
    canvas.concat(this.shaderMatrix);
    canvas.drawRoundRect(this.shadowRect, (float) this.scaledRadius,
            (float) this.scaledRadius, shaderPaint);
    canvas.restore();
  }
}
