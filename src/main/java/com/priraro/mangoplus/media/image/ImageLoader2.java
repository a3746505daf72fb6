package com.priraro.mangoplus.media.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.FileManager;
import com.priraro.mangoplus.utils.ImageUtils;
import com.priraro.mangoplus.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures from a URL or a local file path into Bitmaps on worker threads and hands them to
 * a BitmapCallback on the main thread. Loaded bitmaps stay in a memory cache, and downloads are
 * kept in the image directory of FileManager under the file name without its extension, which is
 * the key loadFromCache takes (uploads save their picture under the same name).
 */
public class ImageLoader2 {

	private static final String TAG = ImageLoader2.class.getSimpleName();
	private static final int THUMBNAIL_SIZE = 200;
	private static ImageLoader2 instance;

	private final FileManager fileManager;
	private final LruCache<String, Bitmap> memoryCache;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** The URL each view waits for, so a recycled row does not get an older row's picture. */
	private final Map<ImageView, String> targets = new WeakHashMap<ImageView, String>();
	/** Callbacks waiting for each key being loaded, so a picture is fetched once at a time. */
	private final Map<String, List<BitmapCallback>> pending = new HashMap<String, List<BitmapCallback>>();
	private ExecutorService executor;

	private ImageLoader2(Context context) {
		fileManager = new FileManager(context);
		memoryCache = new BitmapCache((int) (Runtime.getRuntime().maxMemory() / 8));
	}

	public static synchronized ImageLoader2 getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader2(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Shows the picture in view: at once when cached, otherwise when it has loaded. A null or empty
	 * url leaves the view as it is.
	 */
	public void display(Context context, ImageView view, String url) {
		if (view == null || TextUtils.isEmpty(url)) {
			return;
		}
		targets.put(view, url);
		Bitmap bitmap = request(url, false, new ViewCallback(this, view, null));
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		}
	}

	/**
	 * Like display, but shows pic_loading until the picture is there.
	 */
	public void displayWithLoading(Context context, ImageView view, String url) {
		if (view != null && !TextUtils.isEmpty(url) && memoryCache.get(cacheKey(url)) == null) {
			view.setImageResource(R.drawable.pic_loading);
		}
		display(context, view, url);
	}

	/**
	 * Shows the picture at url, or the default head picture when there is no url. Returns whether
	 * a picture of its own is shown.
	 */
	public boolean displayOrFallback(Context context, ImageView view, String url) {
		if (TextUtils.isEmpty(url)) {
			if (view != null) {
				targets.remove(view);
				view.setImageResource(R.drawable.user_icon_1);
			}
			return false;
		}
		display(context, view, url);
		return true;
	}

	/**
	 * Returns the cached bitmap at once, or null and later calls callback (which may be null).
	 */
	public Bitmap loadBitmap(Context context, String url, BitmapCallback callback) {
		return request(url, false, callback);
	}

	/**
	 * Like loadBitmap; when view is given, the loaded picture is also shown in it.
	 */
	public Bitmap fetchBitmap(String url, ImageView view, BitmapCallback callback) {
		if (view != null && !TextUtils.isEmpty(url)) {
			targets.put(view, url);
			Bitmap bitmap = request(url, false, new ViewCallback(this, view, callback));
			if (bitmap != null) {
				view.setImageBitmap(bitmap);
			}
			return bitmap;
		}
		return request(url, false, callback);
	}

	/**
	 * A picture scaled down to about THUMBNAIL_SIZE pixels: cached at once, else null and later
	 * the callback.
	 */
	public Bitmap getThumbnail(String url, BitmapCallback callback) {
		return request(url, true, callback);
	}

	public Bitmap fetchThumbnail(String url, BitmapCallback callback) {
		return getThumbnail(url, callback);
	}

	/**
	 * The bitmap stored under key (a file name without extension) in memory or in the image
	 * directory, or null. Reads the file on the calling thread.
	 */
	public Bitmap loadFromCache(String key) {
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		Bitmap bitmap = memoryCache.get(key);
		if (bitmap == null && fileManager.imageExists(key)) {
			bitmap = fileManager.loadImageBitmap(key);
			if (bitmap != null) {
				memoryCache.put(key, bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * Drops pending loads and the memory cache. Files stay, and the next request starts new
	 * workers.
	 */
	public synchronized void shutdown() {
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
		memoryCache.evictAll();
		targets.clear();
		synchronized (pending) {
			pending.clear();
		}
	}

	final boolean isTarget(ImageView view, String url) {
		return url.equals(targets.get(view));
	}

	private Bitmap request(String url, boolean thumbnail, BitmapCallback callback) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		String key = thumbnail ? cacheKey(url) + "_thumb" : cacheKey(url);
		Bitmap bitmap = memoryCache.get(key);
		if (bitmap == null) {
			synchronized (pending) {
				List<BitmapCallback> callbacks = pending.get(key);
				if (callbacks == null) {
					callbacks = new ArrayList<BitmapCallback>();
					pending.put(key, callbacks);
					getExecutor().execute(new LoadTask(this, url, key, thumbnail));
				}
				if (callback != null) {
					callbacks.add(callback);
				}
			}
		}
		return bitmap;
	}

	private synchronized ExecutorService getExecutor() {
		if (executor == null) {
			executor = Executors.newFixedThreadPool(3);
		}
		return executor;
	}

	private static String cacheKey(String url) {
		return AppUtils.getInstance().getFileNameWithoutExtension(url);
	}

	/**
	 * Runs on a worker: reads the local file, or the downloaded copy (fetching it first when
	 * missing), decodes it and posts the result to the main thread.
	 */
	final void load(String url, String key, boolean thumbnail) {
		Bitmap bitmap = null;
		try {
			File file;
			if (url.startsWith("/") || url.startsWith("file:")) {
				file = new File(Uri.parse(url).getPath());
			} else {
				file = fileManager.getImageFile(cacheKey(url));
				if (!file.exists()) {
					download(url, file);
				}
			}
			if (file.exists()) {
				bitmap = thumbnail
						? ImageUtils.decodeSampledBitmap(file.getPath(), THUMBNAIL_SIZE, THUMBNAIL_SIZE)
						: ImageUtils.decodeScreenSampledBitmap(file.getPath(), 0, 0);
			}
		} catch (Exception e) {
			LogUtils.error(TAG, "load " + url + " failed: " + e.getMessage());
		}
		if (bitmap != null) {
			memoryCache.put(key, bitmap);
		}
		List<BitmapCallback> callbacks;
		synchronized (pending) {
			callbacks = pending.remove(key);
		}
		if (callbacks != null) {
			for (BitmapCallback callback : callbacks) {
				mainHandler.post(new DeliverTask(callback, bitmap, url));
			}
		}
	}

	/**
	 * Writes to a temporary file first, so a broken download never looks like a cached picture.
	 */
	private void download(String url, File file) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(30000);
		File part = new File(file.getPath() + ".part");
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtils.error(TAG, "download " + url + " HTTP " + connection.getResponseCode());
				return;
			}
			InputStream input = connection.getInputStream();
			OutputStream output = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = input.read(buffer)) != -1) {
					output.write(buffer, 0, count);
				}
			} finally {
				output.close();
				input.close();
			}
			part.renameTo(file);
		} finally {
			connection.disconnect();
			part.delete();
		}
	}

	private static class BitmapCache extends LruCache<String, Bitmap> {

		BitmapCache(int maxBytes) {
			super(maxBytes);
		}

		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	}

	private static class LoadTask implements Runnable {
		final ImageLoader2 loader;
		final String url;
		final String key;
		final boolean thumbnail;

		LoadTask(ImageLoader2 loader, String url, String key, boolean thumbnail) {
			this.loader = loader;
			this.url = url;
			this.key = key;
			this.thumbnail = thumbnail;
		}

		@Override
		public void run() {
			loader.load(url, key, thumbnail);
		}
	}

	private static class DeliverTask implements Runnable {
		final BitmapCallback callback;
		final Bitmap bitmap;
		final String url;

		DeliverTask(BitmapCallback callback, Bitmap bitmap, String url) {
			this.callback = callback;
			this.bitmap = bitmap;
			this.url = url;
		}

		@Override
		public void run() {
			callback.onBitmapLoaded(bitmap, url);
		}
	}

	/**
	 * Sets the loaded picture on the view if the view still waits for this url, then passes the
	 * result on to next, if any.
	 */
	private static class ViewCallback implements BitmapCallback {
		final ImageLoader2 loader;
		final ImageView view;
		final BitmapCallback next;

		ViewCallback(ImageLoader2 loader, ImageView view, BitmapCallback next) {
			this.loader = loader;
			this.view = view;
			this.next = next;
		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap, String url) {
			if (bitmap != null && loader.isTarget(view, url)) {
				view.setImageBitmap(bitmap);
			}
			if (next != null) {
				next.onBitmapLoaded(bitmap, url);
			}
		}
	}
}
