/*
 * ListView that is measured to the full height of all its rows.
 */
package com.dravovel.txb.choiceness;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动、按内容全高显示的 ListView（放在精选页的列表行中）。
 * 宽度未指定时（measure(0,0)）按屏幕宽度计算，以得到真实行高。
 */
public class NewListView extends ListView {

	public NewListView(Context context) {
		super(context);
	}

	public NewListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(getResources()
					.getDisplayMetrics().widthPixels, MeasureSpec.EXACTLY);
		}
		// The shift keeps the size within MeasureSpec's size bits. AT_MOST with such a large bound
		// lets ListView lay out every row and report their total height instead of scrolling.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
