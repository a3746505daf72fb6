/*
 * Persists the pending download id in the "kidwatch" preferences; getDownloadId returns -1 until
 * an id is saved, and commit writes synchronously.
 */
package com.priraro.mangoplus.update;

import android.content.Context;
import android.content.SharedPreferences;

public class DownloadIdStore {
	private SharedPreferences prefs = null;
	
	public DownloadIdStore(Context context) {
		prefs = context.getSharedPreferences("kidwatch", Context.MODE_PRIVATE);
	}

	public long getDownloadId() {
		return prefs.getLong("download_id", -1);
	}
	
	public void setDownloadId(long downloadId) {
		prefs.edit().putLong("download_id", downloadId).commit();
	}
}
