/*
 * Sets network images on ImageView widgets asynchronously. load tags the view with the URL, a
 * three-thread pool fetches the bitmap through the shared ImageLoader1 (which caches and
 * downloads), and the main-thread Handler applies it only if the view's tag still equals that URL.
 * A failed download leaves the view unchanged.
 */
package com.dravovel.txb.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步把网络图片设到 ImageView 上（下载和缓存由 ImageLoader1 完成）。
 * 视图的 tag 记下最后请求的地址，复用的视图只显示它最后请求的图片。
 */
public class ImageLoader {
	private static ImageLoader instance;
	private ImageLoader1 loader;
	/**
	 * At most three downloads run at once; further tasks wait in the pool's queue.
	 */
	private ExecutorService pool = Executors.newFixedThreadPool(3);
	private Handler handler = new Handler(Looper.getMainLooper());

	private ImageLoader(Context context) {
		loader = ImageLoader1.getInstance(context);
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader(context);
		}
		return instance;
	}

	/** 轮播图 */
	public void addTask(String url, ImageView view) {
		load(url, view);
	}

	/** 专辑、条目图标 */
	public void addTasks(String url, ImageView view) {
		load(url, view);
	}

	private void load(final String url, final ImageView view) {
		// Tagging before queuing lets a recycled view that is re-tagged for another URL drop this
		// older result when it arrives.
		view.setTag(url);
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = loader.getBitmap(url);
				if (bitmap == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(view.getTag())) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}
}
