/*
 * Adapter that binds each album to a cell with a logo, a name and a play control, recycling cells
 * through a ViewHolder tag. The play control passes the album and its whole cell to the listener
 * set through setZhuanJiPlay. That listener is read at click time, so it can be set after the
 * adapter is attached. Subclasses change the inflated layout through the layout field.
 */
package com.dravovel.txb.choiceness;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.txb.R;
import com.dravovel.txb.classifycontent.AlbumMode;
import com.dravovel.txb.image.ImageLoader;
import com.dravovel.txb.util.StringUtils;

import java.util.List;

/**
 * 精选栏目的九宫格：图标、名称和播放按钮。活动（3）和图集（4）栏目没有播放按钮。
 * 列表样式（ChoicenessListViewAdapter）只换行布局。
 */
public class ChoicenessGridViewAdapter extends BaseAdapter {
	private List<AlbumMode> itemlist;
	private String type;
	private LayoutInflater inflater;
	private ImageLoader mImageLoader;
	private IZhuanJiPaly zhuanJiPlay;
	/**
	 * Read in getView, not in the constructor, so a subclass may replace it in its own constructor
	 * before any cell is built.
	 */
	protected int layout = R.layout.choiceness_grid_item;

	public ChoicenessGridViewAdapter(Context context, List<AlbumMode> itemlist,
			String type) {
		this.itemlist = itemlist;
		this.type = type;
		inflater = LayoutInflater.from(context);
		mImageLoader = ImageLoader.getInstance(context);
	}

	@Override
	public int getCount() {
		return itemlist.size();
	}

	@Override
	public Object getItem(int position) {
		return itemlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(layout, null);
			holder = new ViewHolder();
			holder.logo = (ImageView) convertView.findViewById(R.id.choiceness_item_logo);
			holder.name = (TextView) convertView.findViewById(R.id.choiceness_item_name);
			holder.play = convertView.findViewById(R.id.choiceness_item_play);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final AlbumMode album = itemlist.get(position);
		final View cell = convertView;
		// Clearing the tag and resetting the picture keeps a recycled cell from showing the
		// previous album's logo, even when the new album has no logo.
		holder.logo.setTag(null);
		holder.logo.setImageResource(R.drawable.default_play);
		if (StringUtils.isNotEmpty(album.getLogo())) {
			mImageLoader.addTasks(album.getLogo(), holder.logo);
		}
		holder.name.setText(album.getAlbumName());
		holder.play.setVisibility("3".equals(type) || "4".equals(type) ? View.GONE
				: View.VISIBLE);
		// A new listener is set on every bind, so a recycled cell always plays the album it now
		// shows.
		holder.play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (zhuanJiPlay != null) {
					zhuanJiPlay.play(album, cell);
				}
			}
		});
		return convertView;
	}

	private final class ViewHolder {
		ImageView logo;
		TextView name;
		View play;
	}

	public void setZhuanJiPlay(IZhuanJiPaly zhuanJiPlay) {
		this.zhuanJiPlay = zhuanJiPlay;
	}

	/**
	 * v 为整个格子（行），调用者取它在屏幕上的位置作为飞入动画的起点
	 */
	public interface IZhuanJiPaly {
		void play(AlbumMode selectAlbum, View v);
	}
}
