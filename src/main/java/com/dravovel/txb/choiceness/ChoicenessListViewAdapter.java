/*
 * List-row variant of the grid adapter: the same binding with a different layout, plus a second
 * listener type adapted onto the parent's.
 */
package com.dravovel.txb.choiceness;

import android.content.Context;
import android.view.View;

import com.dravovel.txb.R;
import com.dravovel.txb.classifycontent.AlbumMode;

import java.util.List;

/**
 * 精选栏目的列表：每行图标、名称和播放按钮
 */
public class ChoicenessListViewAdapter extends ChoicenessGridViewAdapter {

	public ChoicenessListViewAdapter(Context context, List<AlbumMode> itemlist,
			String type) {
		super(context, itemlist, type);
		// Replaces the parent's grid layout before any row is inflated.
		layout = R.layout.choiceness_list_item;
	}

	public void setZhuanJiPlays(final IZhuanJiPalys zhuanJiPlays) {
		// Wraps the listener, replacing any listener set earlier.
		setZhuanJiPlay(new IZhuanJiPaly() {
			@Override
			public void play(AlbumMode selectAlbum, View v) {
				zhuanJiPlays.play(selectAlbum, v);
			}
		});
	}

	public interface IZhuanJiPalys {
		void play(AlbumMode selectAlbum, View v);
	}
}
