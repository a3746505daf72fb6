/*
 * Converts an Android Bitmap into the one-byte-per-pixel luminance array that ZXing reads when it
 * decodes a still image. The conversion runs once in the constructor. getMatrix returns the whole
 * row-major array, and getRow copies a single row.
 */
package com.priraro.mangoplus.qrcodescan;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

public final class RGBLuminanceSource extends LuminanceSource { 
  private final byte[] luminances; 
   
  public RGBLuminanceSource(Bitmap bitmap) { 
    super(bitmap.getWidth(), bitmap.getHeight()); 
     
    // 首先，要取得该图片的宽和，并读取像素值 
    int width = bitmap.getWidth(); 
    int height = bitmap.getHeight(); 
    int[] pixels = new int[width * height]; 
    bitmap.getPixels(pixels, 0, width, 0, 0, width, height); 
     
    // 生成容器 
    luminances = new byte[width * height]; 
     
    for (int j = 0; j < height; j++) { 
      int offset = j * width; 
      for (int i = 0; i < width; i++) { 
        //Get each pixels 
        int pixel = pixels[offset + i]; 
         
        // masks可以区分处理每一个byte的值 
        // 分别对应A,R,G,B; 
        // A = 0xff000000; 
        // R = 0x00ff0000; 
        // G = 0x0000ff00 
        // B = 0x000000ff; 
        // 用>>移位的目的是将特定的值还原到0~255之间 
        int r = (pixel >> 16) & 0xff; 
        int g = (pixel >> 8) & 0xff; 
        int b = pixel & 0xff; 
         
        // 特殊处理，如果r==g,g==b 表示就是灰度颜色，即 r==g==b 
        if (r == g && g == b) { 
          luminances[offset + i] = (byte) r;          
        } else { 
          // Coloured pixels use (R + 2G + B) / 4, so green counts double; for example, R=200,
          // G=100, B=0 gives 400 >> 2 = 100.
          luminances[offset + i] = (byte) ((r + g+g+ b) >> 2); 
        }            
      } 
    } 
  } 
 
  @Override
  public byte[] getMatrix() { 
    return luminances; 
  } 
 
  @Override
  public byte[] getRow(int y, byte[] row) { 
    if (y < 0 || y >= getHeight()) { 
      throw new IllegalArgumentException("Requested row is outside the image: " + y); 
    } 
    int width = getWidth(); 
    // A missing or too-short buffer is replaced with a new one, so callers must use the returned
    // array rather than the one they passed in.
    if (row == null || row.length < width) { 
      row = new byte[width]; 
    } 
    System.arraycopy(luminances, y * width, row, 0, width); 
    return row; 
  } 
}
