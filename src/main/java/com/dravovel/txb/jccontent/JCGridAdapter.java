/*
 * Binds a list of music items to grid cells, each showing a logo, a name, an emptied count and a
 * play button. The constructor keeps a reference to the caller's list, so getCount and getView
 * read its current contents. A tap on the play button goes to the zjPlay listener that the caller
 * set, passing the item's id, position and cell view.
 */
package com.dravovel.txb.jccontent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.txb.R;
import com.dravovel.txb.constant.Constants;
import com.dravovel.txb.image.ImageLoader;
import com.dravovel.txb.mode.MusicItem;
import com.dravovel.txb.util.DeviceState;
import com.dravovel.txb.util.StringUtils;
import com.dravovel.txb.zhuanji.ZhuanJiAdapter;

import java.util.List;

public class JCGridAdapter extends BaseAdapter {

	/**
	 * -1 matches no cell, because positions start at 0.
	 */
	private int selectId = -1;

	private Context context;// 运行上下文
	private List<MusicItem> zhuanjis;
	private LayoutInflater layoutInflater;
	private ImageLoader mImageLoader;

	public JCGridAdapter(Context context, List<MusicItem> zhuanjis) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.zhuanjis = zhuanjis;
		mImageLoader = ImageLoader.getInstance(context);
	}

	public boolean isOffLine() {
		return offLine;
	}

	public void setOffLine(boolean offLine) {
		this.offLine = offLine;
	}

	@Override
	public int getCount() {
		return zhuanjis.size();
	}

	@Override
	public Object getItem(int position) {
		return zhuanjis.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids change if the list is reordered.
		return position;
	}

	private boolean offLine;

	public ZhuanJiAdapter.IZhuanJiPaly getZjPlay() {
		return zjPlay;
	}

	public void setZjPlay(ZhuanJiAdapter.IZhuanJiPaly zjPlay) {
		this.zjPlay = zjPlay;
	}

	private ZhuanJiAdapter.IZhuanJiPaly zjPlay;

	public int getSelectId() {
		return selectId;
	}

	public void setSelectId(int selectId) {
		this.selectId = selectId;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Recycled cells keep their ViewHolder in the tag, so findViewById runs only when a cell
		// is first inflated.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.zhuanji_gridview_item1, null);
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.zhuanji_img1);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.zhuanji_leibie1);
			viewHolder.count = (TextView) convertView
					.findViewById(R.id.zhuanji_count1);
			viewHolder.zhuanji_play = (ImageView) convertView
					.findViewById(R.id.zhuanji_play);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The placeholder is set on every bind so a recycled cell doesn't show the previous item's
		// logo. The loader replaces it only when the logo URL is non-empty.
		viewHolder.image.setImageResource(R.drawable.default_play);
		if (!StringUtils.isEmpty(zhuanjis.get(position).getLogoUrl())) {
			mImageLoader.addTasks(zhuanjis.get(position).getLogoUrl(),
					viewHolder.image);
		}
		viewHolder.name.setText(zhuanjis.get(position).getName());

		// Final copy for the click listener, which reports this position and row view to
		// zjPlay.
		final View tempV = convertView;
		viewHolder.zhuanji_play.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing unless the DeviceState check passes and a zjPlay listener is set;
				// before calling play, it clears curLocalMusic in Constants.
				if (DeviceState.isDeviceState(context)) {
					if (zjPlay != null) {
						Constants.curLocalMusic = "";
						zjPlay.play(zhuanjis.get(position).getId(), position, tempV);
					}
				}
			}
		});

		if (position == selectId) {
			viewHolder.zhuanji_play
					.setBackgroundResource(R.drawable.main_listen);
		} else {
			viewHolder.zhuanji_play
					.setBackgroundResource(R.drawable.main_listen);
		}
		// The count text is cleared on every bind, so recycled cells never show old text.
		viewHolder.count.setText("");
		return convertView;
	}

	private final class ViewHolder {
		public ImageView image;
		public TextView name;
		public TextView count;
		public ImageView zhuanji_play;
	}
}
