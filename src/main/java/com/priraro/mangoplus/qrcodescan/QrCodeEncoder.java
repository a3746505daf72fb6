/*
 * Draws a QR code for a string into a 260 by 260 bitmap, blanks a white area in the centre, and
 * draws an optional logo resource over that area. createQrCode encodes the text with ZXing's
 * QRCodeWriter and copies the bit matrix into an ARGB pixel array. mergeBitmaps then layers the
 * code and the logo onto a new canvas, and the merged result is set on the ImageView and also
 * returned. The static logoWidth and logoHeight are overwritten on each call.
 */
package com.priraro.mangoplus.qrcodescan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.priraro.mangoplus.utils.LogUtils;

import java.util.Hashtable;

/**
 * 二维码生成器
 *
 */
public class QrCodeEncoder {

    /**
     * Size in pixels of the output bitmap, and also the size requested from QRCodeWriter.
     */
    private static int QR_WIDTH = 260;

    private static int QR_HEIGHT = 260;
    
    private static int logoWidth ; 
    
    private static int logoHeight ; 

    /**
     * 依据文本生成二维码
     *
     * @param str
     */
    public static Bitmap createQrCode(Context context, String str, ImageView imageView, int logoId) {
        // Null or empty text returns null without touching the ImageView.
        if (str != null && !"".equals(str) && str.length() >= 1) {
            int min = Math.min(imageView.getWidth(), imageView.getHeight());

            LogUtils.info("tag", "QR_WIDTH：" + QR_WIDTH + ",QR_HEIGHT:" + QR_HEIGHT);

            Hashtable<EncodeHintType, Object> hst = new Hashtable<>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");

            // 生成二维矩阵
            BitMatrix matrix = null;
            try {
                // The matrix is at least the requested size, and the loops below read only its
                // first 260 by 260 cells.
                matrix = new QRCodeWriter().encode(str,
                        BarcodeFormat.QR_CODE,QR_WIDTH, QR_HEIGHT,hst);
            } catch (WriterException e) {
                e.printStackTrace();
                return null;
            }
            
            // 二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            
            
            Bitmap bmps[] ;
            // A logoId of -1 means no logo: the array then holds only the code bitmap, and the
            // blank area has size 0.
            if(-1 != logoId){
            	
            	bmps = new Bitmap[2];
            	bmps[1] = BitmapFactory.decodeResource(context.getResources(), logoId);
            	logoWidth = bmps[1].getWidth();
            	logoHeight = bmps[1].getHeight();
            }else{
            	bmps = new Bitmap[1];
            	logoWidth = 0;
            	logoHeight = 0;
            }
            // Top-left corner that centres the logo. For example, a 60 by 40 logo gives left 100
            // and top 110.
            int logoLeft = QR_WIDTH / 2 - logoWidth / 2;
            int logoTop = QR_HEIGHT / 2 - logoHeight / 2;
            for (int y = 0; y < QR_HEIGHT; y++) {
                // The blank test is strict, so the white area spans columns logoLeft+1 to
                // logoLeft+logoWidth-1. With no logo that range is empty, and every pixel comes
                // from the matrix. Pixels are stored row by row at y * QR_WIDTH + x.
                for (int x = 0; x < QR_WIDTH; x++) {
                    	// 在图片的中间预留放logo的空间
                    	if(x > logoLeft && x  < logoLeft + logoWidth 
                    		&& y > logoTop && y < logoTop + logoHeight) {
                    		pixels[y * QR_WIDTH + x] = 0xffffffff;
                    	}else{
                    		if (matrix.get(x, y)) {
                                // 这里是二维码上编码的单元部分
                                pixels[y * QR_WIDTH + x] = 0xff000000;
                            } else {
                                pixels[y * QR_WIDTH + x] = 0xffffffff;
                            }
                    	}
                    }
            }
			Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
					Bitmap.Config.ARGB_8888);//这里设置图像的质量
			// 通过像素数组生成bitmap
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			
			bmps[0] = bitmap;
			
			//把logo加上去
			imageView.setImageBitmap(mergeBitmaps(bmps, logoLeft,logoTop));
			
			return mergeBitmaps(bmps, logoLeft, logoTop);
        }
        return null;
    }

    /**
	 * 合并图片
	 * 
	 * @param bmps
	 * @return
	 */
	public static Bitmap mergeBitmaps(Bitmap[] bmps, int left, int top) {
		// 建立一个新图片以bitmap大小
		Bitmap newBmp = Bitmap.createBitmap(bmps[0].getWidth(),
				bmps[0].getHeight(), Bitmap.Config.ARGB_8888);

		// The first bitmap sets the canvas size and is drawn at the origin. Every later bitmap is
		// drawn at (left, top) on top of it, so later entries cover earlier ones.
		Canvas mCanvas = new Canvas(newBmp);
		
		// 将其他图片合入
		for (int i = 0; i < bmps.length; i++) {
			if (i == 0) {
				mCanvas.drawBitmap(bmps[0], 0,0,null);
			}else{
				mCanvas.drawBitmap(bmps[i], left, top, null);
			}
			
			mCanvas.save(Canvas.ALL_SAVE_FLAG);
			mCanvas.restore();
		}
		return newBmp;
	}
}
