/*
 * ListView that reorders rows while a drag is active.
 */
package com.dravovel.txb.favorite;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 可拖动排序的收藏专辑列表。itemTouch() 开始拖动最近一次按下处的那一行，移动时直接调整
 * 适配器的列表；所有触摸事件也交给实现 DragListViewHandleEvent 的界面
 */
public class FavoriteMainDragListView extends ListView {
	/**
	 * When true, itemTouch starts no drag.
	 */
	private boolean lock;
	private int lastX, lastY;
	private int dragPos = INVALID_POSITION;

	public FavoriteMainDragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLock(boolean lock) {
		this.lock = lock;
	}

	public void itemTouch() {
		if (!lock) {
			// Uses the last recorded touch point; if that point falls outside every row, the
			// position is invalid and no drag starts.
			dragPos = pointToPosition(lastX, lastY);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		lastX = (int) ev.getX();
		lastY = (int) ev.getY();
		// Every event goes to the hosting screen first, whether or not a drag is active.
		if (getContext() instanceof FavoriteDragListView.DragListViewHandleEvent) {
			((FavoriteDragListView.DragListViewHandleEvent) getContext()).handleTouchEvent(ev);
		}
		if (dragPos == INVALID_POSITION) {
			return super.dispatchTouchEvent(ev);
		}
		// 拖动中：事件不再交给列表和行
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE) {
			int to = pointToPosition(lastX, lastY);
			// Example: dragging row 1 over row 3 calls moveItem(1, 3) and makes 3 the dragged row,
			// so further moves continue from there.
			if (to != INVALID_POSITION && to != dragPos) {
				((FavoriteAlbumAdapter) getAdapter()).moveItem(dragPos, to);
				dragPos = to;
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			dragPos = INVALID_POSITION;
		}
		return true;
	}
}
