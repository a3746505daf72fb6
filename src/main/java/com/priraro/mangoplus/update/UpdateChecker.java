/*
 * Drives the update check. checkUpdate runs UpdateRequestRunnable on TaskExecutor, and the Volley
 * response fills versionInfo and posts a message to the handler. The handler shows a dialog whose
 * listeners call startDownload, and DownloadReceiver installs the result. The helper classes read
 * and write this object's package-private fields.
 */
package com.priraro.mangoplus.update;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.app.KidWatchApplication;
import com.priraro.mangoplus.beans.http.account.UpdateInfo;
import com.priraro.mangoplus.utils.NetworkUtils;

import java.util.concurrent.FutureTask;

import org.bugaxx.volley.RequestQueue;
import org.bugaxx.volley.toolbox.Volley;

public class UpdateChecker {
	final static String TAG = UpdateChecker.class.getSimpleName();
	
	UpdateInfo versionInfo;
	RequestQueue requestQueue;
	/**
	 * A Handler created with no Looper argument binds to the Looper of the thread that constructs
	 * it, so the checker must be built on a thread that has one.
	 */
	Handler handler = new UpdateHandler(this);
	Context context;
	
	private DownloadHelper downloadHelper;
	private DownloadIdStore downloadIdStore;
	private DownloadReceiver downloadReceiver;
	
	public UpdateChecker(Context context) {
		this.context = context;
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		downloadHelper = new DownloadHelper(context);
		downloadIdStore = KidWatchApplication.getUpdateManager();
		downloadReceiver = new DownloadReceiver();
		
	}
	
	void startDownload(String url) {
		if (TextUtils.isEmpty(url)) {
			Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
		} else {
			handler.sendMessage(handler.obtainMessage(0, "开始下载"));
			// Saving the id lets DownloadReceiver recognise this download's completion broadcast.
			long downloadId = downloadHelper.enqueueDownload(url, "/DownloadKidWatch/", "KidWatch.apk");
			downloadIdStore.setDownloadId(downloadId);
		}	
	}

	public void checkUpdate(Context context) {
		
		if (NetworkUtils.isNetworkAvailable(this.context)) {
			
			UpdateRequestRunnable httpRequestRunnable = new UpdateRequestRunnable(this);
			FutureTask<Runnable> httpTask = new FutureTask<Runnable> (httpRequestRunnable , null);
			TaskExecutor.execute(httpTask);
			
		} else {
			handler.sendMessage(handler.obtainMessage(0, context.getString(R.string.network_unavailable)));
		}
	}
}
