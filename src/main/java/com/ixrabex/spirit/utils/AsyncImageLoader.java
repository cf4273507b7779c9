/*
 * Loads bitmaps by URL without blocking the caller, keeping each decoded bitmap behind a
 * SoftReference keyed by its URL. On a cache hit, loadDrawable answers at once. On a miss, it
 * starts a thread that downloads and decodes the image, caches the result and posts it back
 * through a Handler to the callback. Two misses for the same URL before either finishes start two
 * downloads.
 */
package com.ixrabex.spirit.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Loads images from their URL on a background thread and keeps them in memory.
 */
public class AsyncImageLoader {

	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	public AsyncImageLoader(Context context) {
	}

	public interface ImageCallback {
		public void imageLoaded(Bitmap imageDrawable, ImageView imageView,
				String imageUrl);
	}

	/**
	 * Returns the cached bitmap at once; otherwise null, and the callback gets the bitmap on the
	 * main thread once it has loaded.
	 */
	public Bitmap loadDrawable(final String imageUrl, final ImageView imageView,
			final ImageCallback imageCallback) {
		synchronized (imageCache) {
			SoftReference<Bitmap> ref = imageCache.get(imageUrl);
			// A reference the collector has cleared stays in the map but counts as a miss, and a
			// successful reload replaces it.
			if (ref != null && ref.get() != null) {
				return ref.get();
			}
		}
		// Created here, so it posts to the calling thread's Looper; the caller needs one, as the
		// main thread has.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Bitmap) message.obj, imageView,
						imageUrl);
			}
		};
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = loadImageFromUrl(imageUrl);
				// A failed download or decode is neither cached nor reported: the callback is
				// never called for it.
				if (bitmap != null) {
					synchronized (imageCache) {
						imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
					}
					handler.sendMessage(handler.obtainMessage(0, bitmap));
				}
			}
		}.start();
		return null;
	}

	private static Bitmap loadImageFromUrl(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
