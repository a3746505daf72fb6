/*
 * Scanner screen that reads QR codes either live from the camera or from an image picked from the
 * gallery, and returns accepted text to the caller in the "result" extra. The camera path runs
 * through CameraManager and a CaptureActivityHandler that is built once the preview surface
 * exists, and handleDecodeResult is the entry point for a decoded camera result. The gallery path
 * decodes the picked file itself in onActivityResult. Both paths meet in handleScanText, which
 * either finishes with RESULT_OK or posts a restart message to restartHandler 1.5 seconds later.
 * When a scanType extra is set, only results whose second underscore-separated field matches it
 * are accepted.
 */
package com.priraro.mangoplus.qrcodescan;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.priraro.mangoplus.R;
import com.priraro.mangoplus.qrcodescan.decoding.CaptureActivityHandler;
import com.priraro.mangoplus.qrcodescan.decoding.InactivityTimer;
import com.priraro.mangoplus.qrcodescan.zxing.camera.CameraManager;
import com.priraro.mangoplus.qrcodescan.zxing.view.ViewfinderView;
import com.priraro.mangoplus.utils.ImageUtils;
import com.priraro.mangoplus.utils.LogUtils;
import com.priraro.mangoplus.utils.ToastUtils;
import com.priraro.mangoplus.utils.VibrateUtil;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 *扫描界面
 *
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback {

	/**
	 * Package-visible so CaptureHandler can restart decoding. It is created in initCamera only
	 * when it is null, and it is set back to null in onPause.
	 */
	CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * True between surfaceCreated and surfaceDestroyed. It lets onResume open the camera at once
	 * when the surface already exists, instead of waiting for the callback.
	 */
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	/**
	 * Set on each resume: true only when the ringer mode is normal, so silent or vibrate mode
	 * suppresses the beep.
	 */
	private boolean playBeep;
	/**
	 * Volume for the left and right channels of the beep player, on the 0 to 1 scale that
	 * MediaPlayer.setVolume uses.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	private boolean vibrate;
	private LinearLayout bar;
	private TextView title; 
	  private TextView right; 
	  private ImageView back;
	//扫描的类型
	private String scanType;
	//延时重新开始识别
	Handler restartHandler = new CaptureHandler(this);
	
	
	 @Override  
	    public void onCreate(Bundle savedInstanceState) {  
	        super.onCreate(savedInstanceState);
			//设置预览图片合适大小
			setCameraManagerInitConfig();
	        setContentView(R.layout.activity_capture);
			
			// Null or empty when the caller sets no filter; handleScanText then accepts any
			// non-null text.
			scanType = getIntent().getStringExtra("scanType");
			CameraManager.init(getApplication());
	        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
	        bar = (LinearLayout) findViewById(R.id.bar); 
	        bar.setBackgroundResource(R.drawable.scan_album_selector); 
	        title = (TextView) findViewById(R.id.title); 
	          
	        title.setText("扫一扫"); 
	        right = (TextView) findViewById(R.id.right); 
	          
	        right.setText("相册"); 
	        right.setBackgroundResource(R.drawable.scan_album_selector); 
	          
	        // Gallery button: opens a chooser for any image type and waits for the result under
	        // request code 16, the same value as SCAN_FROM_PICK, which onActivityResult handles.
	        right.setOnClickListener(new OnClickListener() {   
	  
	            @Override  
	            public void onClick(View v) {
					/*
                     * 打开手机中的相册
                     */
					Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
					innerIntent.setType("image/*");
					Intent wrapperIntent = Intent.createChooser(innerIntent,
							"选择二维码图片");
					MipcaActivityCapture.this.startActivityForResult(wrapperIntent, 16);
	            }  
	        });  
	        back = (ImageView) findViewById(R.id.back); 
	          
	        back.setBackgroundResource(R.drawable.scan_back_selector); 
	        back.setOnClickListener(new BackClickListener(this)); 
	        hasSurface = false;
	        inactivityTimer = new InactivityTimer(this);  
	    } 
	
	    @Override  
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
	        super.onActivityResult(requestCode, resultCode, data);  
	        // Only the gallery request is handled, and a pick that does not return RESULT_OK does
	        // nothing.
	        switch (requestCode) {  
	            case SCAN_FROM_PICK:  
	                if (resultCode == RESULT_OK) {    //打开相册并选择照片，这个方式选择单张  
	                    // 获取返回的数据，这里是android自定义的Uri地址   
	                    Uri imageUri = data.getData();   
		                // A result without a data Uri ends quietly, with no toast.
		                if(imageUri == null){
		                	return;
		                }
		                String imagePath = null;
		                // The image path is resolved by scheme. Content Uris are looked up in the
		                // media store's DATA column, and file Uris are used directly. Any other
		                // scheme leaves imagePath null, which leads to the invalid-image toast
		                // below.
		                if(imageUri.getScheme().toString().equalsIgnoreCase("content")){
		                	String[] proj = { MediaStore.Images.Media.DATA };
			        		Cursor cursor = this.getContentResolver().query(
			        				data.getData(), proj, null, null, null);
			        		if (cursor == null) {
			        			Toast.makeText(MipcaActivityCapture.this, getString(R.string.invalid_er), Toast.LENGTH_SHORT)
			                    .show();
			        		} else {
			                	String sourcePath = null;
	            				try {
	            				// Only the first row is read. If its DATA column is null, the path
	            				// is resolved again through ImageUtil.getRealPathFromUri.
	            				if (cursor.moveToFirst()) {
	            					int column_index = cursor
	            							.getColumnIndexOrThrow(proj[0]);
	            					sourcePath = cursor.getString(column_index);
	            					if (sourcePath == null) {
	            						sourcePath = ImageUtil.getRealPathFromUri(getApplicationContext(),
	            								data.getData());
	            					}
	            				}
	            				} finally {
	            				// Closed in finally, so the cursor is released even if the column
	            				// lookup throws.
	            				cursor.close();
	            				}
	            				String filePostfix = sourcePath == null ? null : getExtension(sourcePath);
	                			// getExtension lowercases, so only jpg and png pass in any case.
	                			// For example, /sdcard/a.JPG passes, while a.jpeg or a name with
	                			// no dot is rejected.
	                			if(filePostfix!=null&&(filePostfix.equals("jpg")||filePostfix.equals("png"))){
	            					imagePath = sourcePath;
	            				}
			        		}
		                }else if(imageUri.getScheme().toString().equalsIgnoreCase("file")){
		                	// For file Uris the extension comes from the full Uri string, while
		                	// the path used later comes from getPath.
		                	String filePostfix = getExtension(imageUri.toString());
		                	if(filePostfix!=null&&(filePostfix.equals("jpg")||filePostfix.equals("png"))){
		                		imagePath = imageUri.getPath();
		            		}else{
		            			Toast.makeText(MipcaActivityCapture.this, getString(R.string.invalid_er), Toast.LENGTH_SHORT)
	                            .show();
		            		}
		                }
		                if(imagePath == null){    
		                	 Toast.makeText(MipcaActivityCapture.this, getString(R.string.invalid_er), Toast.LENGTH_SHORT)  
	                        .show();
		                	 return;
		                }
	                    // The picked image is downsampled before decoding; see decodeBitmap.
	                    Bitmap srcBitmap = decodeBitmap(imagePath);   //对相册获取的路径进行decode  
	 
	                    Result result = null;  
	                    // The only hint passed to the reader is the character set.
	                    Hashtable hints = new Hashtable();  
	                    hints.put(DecodeHintType.CHARACTER_SET, "UTF8"); 
	                    LuminanceSource source = null;  
	                    if (srcBitmap != null) {  
	                    	 // The bitmap's pixels are converted to one luminance byte each; see
	                    	 // RGBLuminanceSource.
	                    	 source = new RGBLuminanceSource(srcBitmap); // 转换成luminance  
	                    } else {
	                    	Toast.makeText(MipcaActivityCapture.this, getString(R.string.invalid_er), Toast.LENGTH_SHORT)
	                            .show();
	                    	return;
	                    }  
	                    // HybridBinarizer thresholds luminance in local blocks, which copes with
	                    // uneven lighting in photos better than one global threshold.
	                    BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));  
	                    QRCodeReader reader = new QRCodeReader();  
	                   
	                    
	                    // Any of the three ZXing decode exceptions is printed and ends the
	                    // handling with the same invalid-image toast; there is no retry.
	                    try {
	                    	 result = reader.decode(binaryBitmap, hints);
	                    	} catch (NotFoundException e) {
	                    		e.printStackTrace();
	                    		Toast.makeText(MipcaActivityCapture.this, getString(R.string.invalid_er), Toast.LENGTH_SHORT)
	                            .show();
	                    		return;
	                    	} catch (ChecksumException e) {
	                    		e.printStackTrace();
	                    		Toast.makeText(MipcaActivityCapture.this, getString(R.string.invalid_er), Toast.LENGTH_SHORT)
	                            .show();
	                    		return;
	                    	} catch (FormatException e) {
	                    		e.printStackTrace();
	                    		Toast.makeText(MipcaActivityCapture.this, getString(R.string.invalid_er), Toast.LENGTH_SHORT)
	                            .show();
	                    		return;
	                    	} 
	                    
	                    // 扫描成功后调用回调，震动和声音提示  
	                    inactivityTimer.onActivity();  
	                    // The beep and vibration come on a successful decode, before the text is
	                    // checked.
	                    playBeepSoundAndVibrate();  
	                    String resultString = result.getText();  
	                    // Empty text only shows a toast here. Unlike handleDecodeResult, this path
	                    // schedules no restart message.
	                    if (TextUtils.isEmpty(resultString)){
	                    	 Toast.makeText(MipcaActivityCapture.this, getString(R.string.invalid_er), Toast.LENGTH_SHORT)  
	                        .show();   
	                    }else{
	                            handleScanText(resultString);
	                    	}
	                }  
	                break;   
	    }  
	}

	/**
	 * 将bitmap从给定的路径解析出来
	 * @param imagePath
	 * @return
	 */
	private Bitmap decodeBitmap(String imagePath){
		 	// 获取屏幕的分辨率
	        DisplayMetrics dm = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(dm);
	        int width = dm.widthPixels;
	        int height = dm.heightPixels;
	        // The file is decoded through ImageUtils.decodeSampledBitmap with 300 by 300 as the
	        // requested size. A null result goes back to the caller, which shows the invalid-image
	        // toast.
	        Bitmap bitmap = ImageUtils.decodeSampledBitmap(imagePath, 300, 300);
	        if(bitmap == null){
	        	return null;
	        }
			return bitmap;
	}
	
	/**
	 * Decides whether decoded text is accepted. With no scanType, any non-null text is returned.
	 * With a scanType, the text must split on "_" into at least two parts whose second part equals
	 * scanType, ignoring case; for example, scanType "device" accepts "x_DEVICE_42" but rejects
	 * "device" and "x_user". Accepted text goes into the "result" extra with RESULT_OK and the
	 * activity finishes. Otherwise a toast is shown and a what = 13 message restarts decoding
	 * after 1500 ms.
	 */
	private void handleScanText(String scanResult){
			if(scanType==null||"".equals(scanType)){
				if (scanResult != null){
					Intent resultIntent = new Intent();  
					Bundle bundle = new Bundle();
					bundle.putString("result", scanResult);
					LogUtils.error("tag", "扫描结果："+scanResult);
					resultIntent.putExtras(bundle);
					this.setResult(RESULT_OK, resultIntent);
					MipcaActivityCapture.this.finish();
				}else{
					ToastUtils.showToast(MipcaActivityCapture.this, getString(R.string.invalid_er), "s");
					restartHandler.sendMessageDelayed(restartHandler.obtainMessage(13), 1500); //重新识别
				}
			}else{
				if (scanResult != null){
					// split drops trailing empty strings, so "a_" yields one element and is
					// rejected.
					String[] prefix= scanResult.split("_");
					if(prefix.length>=2){
						String scanTypeResult = prefix[1];
						if(scanType.equalsIgnoreCase(scanTypeResult)){ //过滤扫描结果
							Intent resultIntent = new Intent();  
	                        Bundle bundle = new Bundle();
	                        bundle.putString("result", scanResult);
	                        LogUtils.error("tag", "扫描结果："+scanResult);
	                        resultIntent.putExtras(bundle);
	                        this.setResult(RESULT_OK, resultIntent);
	                    	MipcaActivityCapture.this.finish();
						}else{//结果不合规
							ToastUtils.showToast(MipcaActivityCapture.this, getString(R.string.invalid_er), "s");
							restartHandler.sendMessageDelayed(restartHandler.obtainMessage(13), 1500); //重新识别
						}
                    }else{
						ToastUtils.showToast(MipcaActivityCapture.this, getString(R.string.invalid_er), "s");
						restartHandler.sendMessageDelayed(restartHandler.obtainMessage(13), 1500); //重新识别
                    }
				}else{
					// When a filter is set and the text is null, the scan_fail message is shown
					// instead of invalid_er.
					ToastUtils.showToast(MipcaActivityCapture.this, getString(R.string.scan_fail), "s");
					restartHandler.sendMessageDelayed(restartHandler.obtainMessage(13), 1500); //重新识别
				}
			}
	}

	/**
	 * The chooser in onCreate passes the literal 16, so the two values must stay equal.
	 */
	private static final int SCAN_FROM_PICK = 16;
	
	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}
	
	 /**
	  * Null while the activity is paused, or when the camera failed to open.
	  */
	 public Handler getHandler() {  
	        return handler;  
	    }  
	 
	 
	 /**
		 * 处理扫描结果
		 * @param result
		 */
		public void handleDecodeResult(Result result) {
			// Resets the inactivity timer and gives beep and vibration feedback before the text is
			// checked.
			inactivityTimer.onActivity();
			playBeepSoundAndVibrate();
			String resultString = result.getText();

			// Empty text is rejected here with a toast and a delayed restart; any other text goes
			// through handleScanText's filter.
			if (resultString.equals("")) {
				Toast.makeText(MipcaActivityCapture.this, getString(R.string.invalid_er), Toast.LENGTH_SHORT).show();
				restartHandler.sendMessageDelayed(restartHandler.obtainMessage(13), 1500); //重新识别
			} else {
				handleScanText(resultString);
			}
		}
		
	 public void drawViewfinder() {  
		   viewfinderView.clearResult();  
	  
	 }  
	@Override  
	protected void onDestroy() {  
		// Releases the beep player's native resources; the camera itself is closed in onPause.
		inactivityTimer.shutdown();  
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	  
		super.onDestroy();  
	}
/**
 * 调整扫描border
 */
	private void setCameraManagerInitConfig() {
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int w = dm.widthPixels, h = dm.heightPixels;
		// The shorter screen side is used, with 320 as a fallback when the metrics report 0 or
		// less. Frame and preview are then squares of 75% of that side; for example, 1080 by 1920
		// gives 810 by 810.
		if(w>=h)
			w=h;
		if(w<=0)
			w=320;
		CameraManager.frameWidth=(int)(w*0.75);
		CameraManager.frameHeight=(int)(w*0.75);
		CameraManager.previewWidth=(int)(w*0.75);
		CameraManager.previewHeight=(int)(w*0.75);
	}
	  
	 @Override  
	protected void onPause() {  
		super.onPause();  
		// The decoding handler is stopped and dropped before the camera driver closes, and
		// initCamera builds a new one on the next resume.
		if (handler != null) {  
			handler.quitSynchronously();  
			handler = null;  
		}  
		CameraManager.getInstance().closeDriver();  
	}  

	@Override  
	protected void onResume() {  
		super.onResume();  
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);  
		SurfaceHolder surfaceHolder = surfaceView.getHolder();  
		// If the surface survived the pause, the camera opens now. Otherwise this activity
		// registers as the surface callback and opens the camera in surfaceCreated.
		if (hasSurface) {  
			initCamera(surfaceHolder);  
		} else {  
			surfaceHolder.addCallback(this);  
			// SURFACE_TYPE_PUSH_BUFFERS is a deprecated surface type that older Android versions
			// need for camera preview and newer ones ignore.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);  
		}  
		// Passed to the next CaptureActivityHandler, so every resume starts with null formats and
		// character set.
		decodeFormats = null;  
		characterSet = null;  

		playBeep = true;  
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);  
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;  
		}  
		// Must come after the playBeep decision, because initBeepSound only builds a player when
		// playBeep is true.
		initBeepSound();  
		// Vibration is enabled on every resume, whatever the ringer mode.
		vibrate = true;  

	}  
	  
	 @Override  
	public void surfaceChanged(SurfaceHolder holder, int format, int width,  
			int height) {  

	}  

	@Override  
	public void surfaceCreated(SurfaceHolder holder) {  
		// The flag stops the camera from being opened twice when a surface is already recorded.
		if (!hasSurface) {  
			hasSurface = true;  
			initCamera(holder);  
		}  


	}  
	@Override  
	public void surfaceDestroyed(SurfaceHolder holder) {  
		// Only the flag is cleared; the camera is closed in onPause.
		hasSurface = false;  

	}  

	/**
	 * Opens the camera on the given surface and starts decoding. If opening fails with an
	 * IOException or a RuntimeException, a toast is shown and handler stays null, so no decoding
	 * starts.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {  
		try {
			//打开摄像机,configure图像设置 
			CameraManager.getInstance().openDriver(surfaceHolder);  
		} catch (IOException ioe) {  
			Toast.makeText(MipcaActivityCapture.this, "无法打开相机", Toast.LENGTH_SHORT).show();
			return;  
		} catch (RuntimeException e) {  
			Toast.makeText(MipcaActivityCapture.this, "无法打开相机", Toast.LENGTH_SHORT).show();
			return;  
		}  
		//开始handler
		if (handler == null) {  
			// An existing handler is kept, so a new one is built only on first start or after
			// onPause has nulled it.
			handler = new CaptureActivityHandler(this, decodeFormats,  
					characterSet);  
		}  
	}  
	

	
	/**
	 * Builds the beep player once, routed to the music stream so the hardware volume keys control
	 * it. The raw resource is read through a file-descriptor range. An IOException here releases
	 * and nulls the player, which turns off the beep.
	 */
	private void initBeepSound() {  
		if (playBeep && mediaPlayer == null) {  
			setVolumeControlStream(AudioManager.STREAM_MUSIC);  
			mediaPlayer = new MediaPlayer();  
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);  
			mediaPlayer.setOnCompletionListener(beepListener);  

			AssetFileDescriptor file = getResources().openRawResourceFd(  
					R.raw.beep);  
			try {  
				mediaPlayer.setDataSource(file.getFileDescriptor(),  
						file.getStartOffset(), file.getLength());  
				file.close();  
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);  
				mediaPlayer.prepare();  
			} catch (IOException e) {  
				mediaPlayer.release();
				mediaPlayer = null;  
			}  
		}  
	}  

	/**
	 * The beep needs both playBeep and a prepared player; vibration goes through VibrateUtil
	 * whenever vibrate is set.
	 */
	private void playBeepSoundAndVibrate() {  
		if (playBeep && mediaPlayer != null) {  
			mediaPlayer.start();
		}  
		if (vibrate) {  
			VibrateUtil.vibrate();
		}  
	}  

	/** 
	 * When the beep has finished playing, rewind to queue up another one. 
	 */  
	private final MediaPlayer.OnCompletionListener beepListener = new ReplayOnCompletionListener(this);  
/**
 * 照片选择的活动地址的类型
 */
	public String getExtension(String url){
		// Returns the lowercased text after the last dot, e.g. "/x/Photo.PNG" gives "png", or null
		// when there is no dot. A dot in a directory name also counts, so "/a.b/file" gives
		// "b/file".
		String toReturn=null;
		int i = url.lastIndexOf('.');
		if (i == -1) {
			toReturn = null;
		}else { 
			toReturn = url.substring(i+1).toLowerCase();
		}
		return toReturn;
	}
}
