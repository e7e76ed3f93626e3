/*
 * Runs ImageLoader1 downloads on a static three-thread pool shared by every instance.
 * loadImageAsyn hands the bitmap, possibly null, to a callback on that worker thread.
 * showImageAsyn instead crops it round with PlayViewUtil and posts it to the main thread.
 */
package com.dravovel.txb.player;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.dravovel.txb.image.ImageLoader1;
import com.dravovel.txb.playpage.PlayViewUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在工作线程下载图片（ImageLoader1），下载完成后回调或显示成圆形头像
 */
public class AsyncImageLoader {
	private static final ExecutorService pool = Executors.newFixedThreadPool(3);
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		void loadImage(String path, Bitmap bitmap);
	}

	/** 下载完成后在工作线程回调，失败时 bitmap 为 null */
	public void loadImageAsyn(final String url, final ImageCallback callback) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				// The callback runs off the main thread, so it must not touch views directly; a
				// failure passes a null bitmap rather than skipping the call.
				Bitmap bitmap = ImageLoader1.getInstance(null).getBitmap(url);
				callback.loadImage(url, bitmap);
			}
		});
	}

	/** 先显示默认图，下载成功后显示半径为 radius 的圆形图片 */
	public void showImageAsyn(final ImageView iv, final String url, Bitmap defaultBmp,
			final int radius) {
		iv.setImageBitmap(defaultBmp);
		pool.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = ImageLoader1.getInstance(null).getBitmap(url);
				// A failed download leaves the default bitmap showing.
				if (bitmap == null) {
					return;
				}
				final Bitmap round = PlayViewUtil.getCroppedRoundBitmap(bitmap, radius);
				handler.post(new Runnable() {
					@Override
					public void run() {
						iv.setImageBitmap(round);
					}
				});
			}
		});
	}
}
