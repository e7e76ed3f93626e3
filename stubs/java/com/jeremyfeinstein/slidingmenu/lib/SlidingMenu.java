/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib): a left menu behind
 * the activity's content. attachToActivity moves the activity's content into it; showMenu slides
 * the content aside to show the menu, showContent slides it back. There is no secondary menu.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int SLIDING_CONTENT = 1;

	private FrameLayout menuHolder;
	private FrameLayout contentHolder;
	private int menuWidth;
	private boolean menuShowing;

	public SlidingMenu(Context context) {
		super(context);
		menuWidth = context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
		menuHolder = new FrameLayout(context);
		menuHolder.setVisibility(View.GONE);
		addView(menuHolder, new LayoutParams(menuWidth, LayoutParams.MATCH_PARENT));
		contentHolder = new FrameLayout(context);
		addView(contentHolder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View menu) {
		menuHolder.removeAllViews();
		menuHolder.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 把界面现有内容移到菜单之上 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			contentHolder.addView(child);
		}
		content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void showMenu() {
		menuShowing = true;
		menuHolder.setVisibility(View.VISIBLE);
		contentHolder.setTranslationX(menuWidth);
	}

	public void showContent() {
		menuShowing = false;
		menuHolder.setVisibility(View.GONE);
		contentHolder.setTranslationX(0);
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public boolean isSecondaryMenuShowing() {
		return false;
	}
}
