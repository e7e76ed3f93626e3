/*
 * Keeps the running Application in a static field and gives each known screen a number.
 */
package com.dravovel.txb;

import android.app.Application;

import java.util.Arrays;
import java.util.List;

public class CntCenteApp extends Application {
	private static CntCenteApp application;
	// 界面编号：在此表中的下标加1
	private static final List<String> ACTIVITYS = Arrays.asList("MainActivity",
			"MusicHtmlActivity", "CommentActivity", "TopicActivity");

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
	}

	public static CntCenteApp getApplication() {
		// Null until onCreate has run.
		return application;
	}

	/**
	 * Unknown names give 0 because indexOf returns -1, while "CommentActivity" gives 3.
	 */
	public int getActivityId(String name) {
		return ACTIVITYS.indexOf(name) + 1;
	}
}
