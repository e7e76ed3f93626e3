/*
 * Shows a placeholder resource at once, then passes the view and URL to the shared ImageLoader,
 * which replaces the placeholder only when the download succeeds.
 */
package com.dravovel.txb.loadimg.imagecache;

import android.content.Context;
import android.widget.ImageView;

import com.dravovel.txb.image.ImageLoader;

/**
 * 异步显示图片：先显示占位图，下载完成后由 ImageLoader 设置（复用的行只显示最后请求的图片）
 */
public class ImageCache {
	private static ImageCache instance;
	private ImageLoader loader;

	private ImageCache(Context context) {
		loader = ImageLoader.getInstance(context);
	}

	public static synchronized ImageCache getInstance(Context context) {
		if (instance == null) {
			// The application context is passed on, so the singleton holds no Activity.
			instance = new ImageCache(context.getApplicationContext());
		}
		return instance;
	}

	public void displayImage(ImageView view, String url, int placeholderResId) {
		view.setImageResource(placeholderResId);
		loader.addTasks(url, view);
	}
}
