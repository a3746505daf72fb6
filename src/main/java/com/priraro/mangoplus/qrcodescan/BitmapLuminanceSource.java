/*
 * Luminance source created with a width and height of 0 by 0; getMatrix returns its pixel array as
 * it is, and getRow copies getWidth bytes starting at y times the width.
 */
package com.priraro.mangoplus.qrcodescan;

import com.google.zxing.LuminanceSource;

public class BitmapLuminanceSource extends LuminanceSource{
    private byte bitmapPixels[];
  
    protected  BitmapLuminanceSource() {  
        super(0, 0);  
    }  
    
	@Override
	public byte[] getMatrix() {
		return bitmapPixels;
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		 System.arraycopy(bitmapPixels, y * getWidth(), row, 0, getWidth());  
        return row;  
	}
}
