/*
 * Reacts to a download-complete broadcast. If the broadcast's id equals the one saved in the
 * update store, it looks the download up. When the download's status is successful, it resolves
 * the local URI to a file path and launches the package installer on that file.
 */
package com.priraro.mangoplus.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.priraro.mangoplus.app.KidWatchApplication;
import com.priraro.mangoplus.utils.LogUtils;

import java.io.File;

public class DownloadReceiver extends BroadcastReceiver{

	private Context context;
	
	private void installApk(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Uses the context field saved by onReceive, so installApk must only run after onReceive
		// has set it.
		String filePath = getFilePath(this.context, Uri.parse(path));
		intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * A "content" URI is resolved through its DATA column and a "file" URI through its path; any
	 * other scheme returns null.
	 */
	public String getFilePath(Context context, Uri uri) {
		String path = null;
		if ("content".equals(uri.getScheme())) {
			String[] filePathColumns = {MediaStore.MediaColumns.DATA};
			ContentResolver contentResolver = context.getContentResolver();
			Cursor cursor = contentResolver.query(uri, filePathColumns, null, null, null);
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumns[0]);
			path = cursor.getString(columnIndex);
			cursor.close();
		} else if ("file".equals(uri.getScheme())) {
			path = new File(uri.getPath()).getAbsolutePath();
		}
		return path;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		
		// A broadcast without the extra gives 0 while an empty store gives -1, so such a broadcast
		// never matches when no id has been saved.
		long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
		LogUtils.verbose("DownloadReceiver", "download finished : " + downloadId);
		// The toast is shown for every broadcast, before the id check.
		Toast.makeText(context, "下载完毕", Toast.LENGTH_LONG).show();
		long reference = KidWatchApplication.getUpdateManager().getDownloadId();
		if (downloadId == reference) {
			
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(downloadId);
			DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			Cursor cursor = dm.query(query);
			String path = null;
			
			if (cursor.moveToFirst()) {
				
				int columnIndex=cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
				
				if (DownloadManager.STATUS_SUCCESSFUL == cursor.getInt(columnIndex)) {
					path = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
				}
			}
			cursor.close();

			// only a successful download has a local file to install
			if (path != null) {
				installApk(context, path);
			}
		}
	}
}
