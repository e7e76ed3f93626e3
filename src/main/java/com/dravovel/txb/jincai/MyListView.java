/*
 * A ListView whose height is either fixed by setCurheight or, when that is zero or less, its whole
 * content height, for use inside a ScrollView.
 */
package com.dravovel.txb.jincai;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 ScrollView 里的 ListView：高度由 setCurheight 给定（各行高度之和），
 * 未给定时按内容全高显示。
 */
public class MyListView extends ListView {
	private int curheight;

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCurheight(int height) {
		curheight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (curheight > 0) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(curheight,
					MeasureSpec.EXACTLY);
		} else {
			// Integer.MAX_VALUE >> 2 fits in the 30 size bits of a MeasureSpec, so AT_MOST with it
			// lets every row be measured.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(
					Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
