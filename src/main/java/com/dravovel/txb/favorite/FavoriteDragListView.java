/*
 * Holder for the callback interface through which drag lists forward touch events.
 */
package com.dravovel.txb.favorite;

import android.view.MotionEvent;

/**
 * 只用到其中的接口：拖动列表把触摸事件交给实现它的界面
 */
public class FavoriteDragListView {

	public interface DragListViewHandleEvent {
		void handleTouchEvent(MotionEvent event);
	}
}
