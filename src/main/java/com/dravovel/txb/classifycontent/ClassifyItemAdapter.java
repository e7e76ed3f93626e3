/*
 * Binds a list of albums to grid cells, each with a cover image, a name and a play button. Cells
 * are recycled through a holder kept in the view's tag. Each bind resets the cover to a default,
 * queues the logo URL on the shared ImageLoader, and rewires the play button. Play taps go to the
 * MPlayAlbum set by the host, which receives the album and the whole cell view.
 */
package com.dravovel.txb.classifycontent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.txb.R;
import com.dravovel.txb.image.ImageLoader;
import com.dravovel.txb.util.StringUtils;

import java.util.List;

public class ClassifyItemAdapter extends BaseAdapter  {
	
	private LayoutInflater inflater;
	private Context context;
	private List<AlbumMode> jcArray;
	private ImageLoader mImageLoader;
	 public List<AlbumMode> getJcArray() {
		return jcArray;
	}
	//播放接口
	private MPlayAlbum mPlayAlbum;
	public ClassifyItemAdapter(){
		
	}
	/**
	 * Keeps the given list itself, so the caller's later changes to it show after
	 * notifyDataSetChanged.
	 */
	public ClassifyItemAdapter(Context con,List<AlbumMode> arr){
		context=con;
		inflater=LayoutInflater.from(context);
		 jcArray=arr;
		 mImageLoader=ImageLoader.getInstance(con);
	}

	@Override
	public int getCount() {
		return jcArray.size();
	}

	@Override
	public Object getItem(int position) {
		return jcArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		
		final View tempView;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.classify_gridview_item, null);
			holder.image=(ImageView)convertView.findViewById(R.id.classify_gridview_img);
			holder.name=(TextView)convertView.findViewById(R.id.classify_gridview_title);
			holder.playImg=(ImageView)convertView.findViewById(R.id.classify_gridview_play);
			
			convertView.setTag(holder);
			
			
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		//绑定当前位置的数据（包括复用的视图）
		holder.image.setImageResource(R.drawable.default_play);
		if(!StringUtils.isEmpty(jcArray.get(position).getLogo())){
			mImageLoader.addTasks(jcArray.get(position).getLogo(), holder.image);
		}
		holder.name.setText(jcArray.get(position).getAlbumName());
		tempView=convertView;
		// Each bind creates a new listener that captures this call's position and cell, so a
		// recycled cell plays its current album. mPlayAlbum is read at tap time, so setmPlayAlbum
		// may be called after binding.
		holder.playImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPlayAlbum.play(jcArray.get(position),tempView);
			}
		});
		return convertView;
	}

	

	private final class ViewHolder{
		public ImageView image;
		public TextView name;
		public ImageView playImg;
	}
	
	public interface MPlayAlbum{
		public void play(AlbumMode album,View view);
	}

	public MPlayAlbum getmPlayAlbum() {
		return mPlayAlbum;
	}

	public void setmPlayAlbum(MPlayAlbum mPlayAlbum) {
		this.mPlayAlbum = mPlayAlbum;
	}
	


}
