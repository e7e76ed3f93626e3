/*
 * Adapter that binds favorite albums to rows. It reports row clicks, play taps, selection taps and
 * drag-handle presses to one FavoriteAlbumOnClick listener. In batch mode each row also shows its
 * selection box and drag handle. It holds the caller's list object, so reordering through moveItem
 * changes that list in place, which the drag list relies on while the user drags.
 */
package com.dravovel.txb.favorite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.txb.R;
import com.dravovel.txb.image.ImageLoader;
import com.dravovel.txb.util.StringUtils;

import java.util.List;

/**
 * 收藏专辑列表。持有界面的 list 对象本身；批量模式下显示选择框和拖动把手
 */
public class FavoriteAlbumAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<FavoriteAlbumMode> list;
	private FavoriteAlbumOnClick favoriteClick;
	/**
	 * Read at bind time. setSelectMany does not refresh rows, so the caller must call
	 * notifyDataSetChanged for the boxes and handles to appear or hide.
	 */
	private boolean selectMany;

	public FavoriteAlbumAdapter(Context context, List<FavoriteAlbumMode> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public void setFavoriteClick(FavoriteAlbumOnClick favoriteClick) {
		this.favoriteClick = favoriteClick;
	}

	public boolean isSelectMany() {
		return selectMany;
	}

	public void setSelectMany(boolean selectMany) {
		this.selectMany = selectMany;
	}

	// 拖动换位：直接改界面的列表
	void moveItem(int from, int to) {
		// Example: for [A, B, C], moveItem(0, 2) removes A to leave [B, C], then inserts it at
		// index 2, giving [B, C, A].
		list.add(to, list.remove(from));
		notifyDataSetChanged();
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.favorite_album_item, parent, false);
			vh.pic = (ImageView) convertView.findViewById(R.id.favorite_album_pic);
			vh.name = (TextView) convertView.findViewById(R.id.favorite_album_name);
			vh.play = convertView.findViewById(R.id.favorite_album_item_play);
			vh.selectLly = convertView.findViewById(R.id.favorite_album_select_lly);
			vh.select = (ImageView) convertView.findViewById(R.id.favorite_album_select);
			vh.drag = convertView.findViewById(R.id.favorite_album_drag);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		FavoriteAlbumMode m = list.get(position);
		vh.name.setText(m.getColumnName());
		// The default picture is shown first so a recycled row never shows the previous album's
		// image; when there is no picture, the tag is cleared as well.
		vh.pic.setImageResource(R.drawable.fav_album_default);
		if (StringUtils.isNotEmpty(m.getPic())) {
			ImageLoader.getInstance(context).addTasks(m.getPic(), vh.pic);
		} else {
			vh.pic.setTag(null);
		}
		vh.select.setImageResource(m.isSelect() ? R.drawable.check_select : R.drawable.check_noselect);
		vh.selectLly.setVisibility(selectMany ? View.VISIBLE : View.GONE);
		vh.drag.setVisibility(selectMany ? View.VISIBLE : View.GONE);
		// Listeners are set on every bind and capture the bound position, so they report the row's
		// current index.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (favoriteClick != null)
					favoriteClick.onClickOpenAlbum(position);
			}
		});
		vh.play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (favoriteClick != null)
					favoriteClick.onClickPlay(position);
			}
		});
		vh.selectLly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (favoriteClick != null)
					favoriteClick.onClickSelcetAlbum(position);
			}
		});
		// Consuming the touch keeps the row click from firing. By the time this runs,
		// FavoriteMainDragListView has already recorded this touch point, because a parent's
		// dispatchTouchEvent runs before its child's listener.
		vh.drag.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN && favoriteClick != null)
					favoriteClick.onClickDrag();
				return true;
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		ImageView pic;
		TextView name;
		View play;
		View selectLly;
		ImageView select;
		View drag;
	}

	public interface FavoriteAlbumOnClick {
		void onClickSelcetAlbum(int pos);

		void onClickPlay(int pos);

		void onClickOpenAlbum(int pos);

		void onClickDrag();
	}
}
