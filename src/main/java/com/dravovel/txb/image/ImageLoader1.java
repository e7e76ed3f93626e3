/*
 * Downloads a bitmap with HttpURLConnection on the caller's own thread and keeps decoded bitmaps
 * in an LRU cache keyed by URL. An empty URL, any exception or undecodable data yields null, and
 * null is never cached.
 */
package com.dravovel.txb.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步下载图片（在调用者的工作线程中），带内存缓存；失败返回 null
 */
public class ImageLoader1 {
	private static ImageLoader1 instance;
	/**
	 * sizeOf is not overridden, so the limit counts entries, not bytes: the 33rd distinct URL
	 * evicts the least recently used bitmap.
	 */
	private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(32);

	private ImageLoader1() {
	}

	public static synchronized ImageLoader1 getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader1();
		}
		return instance;
	}

	public Bitmap getBitmap(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			return bitmap;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		if (bitmap != null) {
			cache.put(url, bitmap);
		}
		return bitmap;
	}
}
