/*
 * Loads images from URLs into ImageViews off the main thread. It uses one static memory cache, one
 * view-to-URL map and a four-thread daemon pool, all shared by every instance. displayImage
 * records the URL a view wants, then either sets a cached bitmap at once or queues a download. The
 * worker downloads the bytes, downsamples them into a bitmap, caches it and posts it to the main
 * looper. The bitmap is set there only if the view still wants that same URL.
 */
package com.quamedex.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.quamedex.utils.ApiConstants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ImageLoader {

	// largest side, in pixels, of a decoded image
	private static final int MAX_SIZE = 1024;

	/**
	 * The budget is counted in bytes: an eighth of the heap limit, with each entry weighed by
	 * getByteCount. Eviction therefore follows pixel memory, not the number of entries.
	 */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};
	// the url each view was last asked to show, so a recycled view never gets an older image
	private static final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * Daemon threads do not keep the process alive. At most four downloads run at once and the
	 * rest wait in the queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ImageLoader");
			t.setDaemon(true);
			return t;
		}
	});

	public ImageLoader(Context context) {
	}

	public void displayImage(final String url, Context context, final ImageView imageView, String type) {
		if (imageView == null)
			return;
		// A blank URL drops the view's entry, so a slower earlier download for this view fails the
		// equality checks below and is never shown.
		if (url == null || url.trim().length() == 0) {
			imageViews.remove(imageView);
			return;
		}
		imageViews.put(imageView, url);
		Bitmap cached = memoryCache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		executor.execute(new Runnable() {
			public void run() {
				// Skips the network call when the view was rebound to another URL while this task
				// waited in the queue.
				if (!url.equals(imageViews.get(imageView)))
					return;
				final Bitmap bitmap = download(url);
				if (bitmap == null)
					return;
				// The bitmap is cached even if the view has moved on, so a later request for this
				// URL is served at once.
				memoryCache.put(url, bitmap);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						// Checked again on the main thread, since the view may have been recycled
						// while the download ran.
						if (url.equals(imageViews.get(imageView)))
							imageView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	private static Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(ApiConstants.kRequestTimeOutInMills);
			conn.setReadTimeout(ApiConstants.kRequestTimeOutInMills);
			conn.setInstanceFollowRedirects(true);
			if (conn.getResponseCode() >= 400)
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
			in.close();
			byte[] data = out.toByteArray();

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int sample = 1;
			// Doubles the sample while half the longer side is still at least MAX_SIZE. For 3000
			// px, 3000/2 is 1500, which is at least 1024, so the sample becomes 2; then 3000/4 is
			// 750, so the loop stops and the image decodes at 1500 px. A 1000 px image stays at
			// sample 1.
			while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIZE)
				sample *= 2;
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (Throwable e) {
			Log.e("ImageLoader", "could not load " + url + ": " + e);
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
