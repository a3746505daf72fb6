/*
 * Replacement of an outside library (a modified Volley), written for this project:
 * the served Volley's image loader on the given queue, with a small in-memory cache.
 */
package org.bugaxx.volley.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import org.bugaxx.volley.RequestQueue;

public class ImageLoader extends com.android.volley.toolbox.ImageLoader {

    public ImageLoader(Context context, RequestQueue queue) {
        super(queue, new ImageCache() {
            private final LruCache<String, Bitmap> cache = new LruCache<>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }
}
