/*
 * Queues an APK download with the system DownloadManager. enqueueDownload encodes the URL through
 * encodeUrl and sets a MIME type guessed from the URL's extension. Unless the manufacturer is
 * "xiaomi", it also deletes the target public directory and saves the file there. It returns the
 * id that later identifies the completion broadcast.
 */
package com.priraro.mangoplus.update;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.priraro.mangoplus.utils.FileManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DownloadHelper {

	private Context context;
	private static DownloadManager downloadManager;
	
	public DownloadHelper(Context context) {
		this.context = context;
		this.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
	}
	
	public long enqueueDownload(String url, String dirName, String fileName) {
		
		Build builder = new Build();
		String brand = builder.MANUFACTURER;
		
		if (!"xiaomi".equalsIgnoreCase(brand)) {
			FileManager.deleteRecursively(Environment.getExternalStoragePublicDirectory(dirName).getAbsoluteFile());
		}
	    
		Uri resource = Uri.parse(encodeUrl(url));
		
        DownloadManager.Request request = new DownloadManager.Request(resource);
        request.setAllowedOverRoaming(true);
        
        MimeTypeMap mineTypeMap = MimeTypeMap.getSingleton();
        String mimeString = mineTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        request.setMimeType(mimeString);
        
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

        request.setVisibleInDownloadsUi(true);
        
        
        // On "xiaomi" devices no destination is set, so DownloadManager saves the file in its own
        // default location.
        if(!"xiaomi".equalsIgnoreCase(brand)) {
        	request.setDestinationInExternalPublicDir(dirName, fileName);
        }
        request.setTitle("芒果家");
        return downloadManager.enqueue(request);
	}
	
	public String encodeUrl(String url) {	
		String[] split = url.split("/");
		for (int i = 1; i < split.length; i++) {
			try {
				// path segments only: the scheme's empty segment and the host[:port] stay as they are
				split[i] = i < 3 ? split[i] : URLEncoder.encode(split[i], "GB2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			split[0] = split[0] + "/" + split[i];
		}
		split[0] = split[0].replaceAll("\\+", "%20");
		return split[0];
	}
}
