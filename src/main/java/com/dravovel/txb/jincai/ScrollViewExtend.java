/*
 * A ScrollView subclass with only the two standard constructors and no behaviour of its own.
 */
package com.dravovel.txb.jincai;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 精选页的滚动容器（横向滑动由里面的轮播图自己接管）
 */
public class ScrollViewExtend extends ScrollView {

	public ScrollViewExtend(Context context) {
		super(context);
	}

	public ScrollViewExtend(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
