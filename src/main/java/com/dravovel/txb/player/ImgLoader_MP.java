/*
 * Builds player cover images on one background thread. Each task downloads through the shared
 * ImageLoader1 cache, crops the image round with PlayViewUtil, and draws it centred on a copy of
 * the base bitmap. The result is posted to the ImageView on the main thread. Tasks run in
 * submission order, and a failed download leaves the view unchanged.
 */
package com.dravovel.txb.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.dravovel.txb.image.ImageLoader1;
import com.dravovel.txb.playpage.PlayViewUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 播放页封面：下载图片，裁成圆形，画在底图中央后显示
 */
public class ImgLoader_MP {
	private static ImgLoader_MP instance;
	private final ExecutorService pool = Executors.newSingleThreadExecutor();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Context context;

	private ImgLoader_MP(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized ImgLoader_MP getInstance(Context context) {
		if (instance == null) {
			instance = new ImgLoader_MP(context);
		}
		return instance;
	}

	public void addTask(final String url, final ImageView iv, final Bitmap base, final int radius) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = ImageLoader1.getInstance(context).getBitmap(url);
				if (bitmap == null) {
					return;
				}
				Bitmap round = PlayViewUtil.getCroppedRoundBitmap(bitmap, radius);
				// Copying leaves the caller's base bitmap untouched and gives a mutable ARGB_8888
				// target, which Canvas requires.
				final Bitmap result = base.copy(Bitmap.Config.ARGB_8888, true);
				Canvas canvas = new Canvas(result);
				// Integer division centres the circle: a 300-pixel-wide base and a 200-pixel-wide
				// round bitmap put its left edge at 50.
				canvas.drawBitmap(round, (result.getWidth() - round.getWidth()) / 2,
						(result.getHeight() - round.getHeight()) / 2, null);
				handler.post(new Runnable() {
					@Override
					public void run() {
						iv.setImageBitmap(result);
					}
				});
			}
		});
	}
}
