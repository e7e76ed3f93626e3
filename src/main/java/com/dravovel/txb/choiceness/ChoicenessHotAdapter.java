/*
 * Adapter listing album names, one TextView per row.
 */
package com.dravovel.txb.choiceness;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravovel.txb.classifycontent.AlbumMode;

import java.util.List;

/**
 * 热门列表：每行一个专辑名（精选页未使用）
 */
public class ChoicenessHotAdapter extends BaseAdapter {
	private Context context;
	private List<AlbumMode> list;

	public ChoicenessHotAdapter(Context context, List<AlbumMode> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled view when one is passed in; otherwise it builds a bare TextView with
		// default styling, so only the text changes from row to row.
		TextView view = convertView == null ? new TextView(context)
				: (TextView) convertView;
		view.setText(list.get(position).getAlbumName());
		return view;
	}
}
