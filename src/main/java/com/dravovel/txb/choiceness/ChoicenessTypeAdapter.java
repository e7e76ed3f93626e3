/*
 * Binds a list of sections to rows that each show a title, a "more" link and the section's items
 * in either an embedded grid or an embedded list, and turns taps into activity launches. getView
 * reads the section's layout string to pick grid or list, builds a fresh child adapter for that
 * section's items, and wires three kinds of events. The "more" link opens a screen chosen by the
 * section's type, and an item tap opens a detail screen chosen by the same type. Play requests
 * raised by the child adapters are forwarded to the callback given through setZhuanJiPlay. That
 * callback field is read only when a play event fires, so it may be set after the adapter is
 * attached but must be in place before the first play request.
 */
package com.dravovel.txb.choiceness;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravovel.txb.R;
import com.dravovel.txb.classifycontent.AlbumMode;
import com.dravovel.txb.classifycontent.ClassifyContentActivity;
import com.dravovel.txb.eventlist.EventListActivity;
import com.dravovel.txb.jincai.MyGridView;
import com.dravovel.txb.myevent.MyEventSummaryActivity;
import com.dravovel.txb.photonews.PhotoNewsActivity;
import com.dravovel.txb.photonews.PhotoNewsDisplayActivity;
import com.dravovel.txb.single.SingleActivity;
import com.dravovel.txb.user_action.UploadUserAction;
import com.dravovel.txb.zhuanji.ZhuanJiActivity;

import java.util.List;

public class ChoicenessTypeAdapter extends BaseAdapter{
	private Context context; // 运行上下文
    private List<ChoicenessTypeMode> tyList; // 信息集合
    private LayoutInflater layoutInflater; // 视图容器
    /**
     * Item most recently tapped in either child view; each tap handler overwrites it before it
     * builds its intent.
     */
    private AlbumMode selectedAlbum; // 选中的项
    /**
     * Receiver of play requests; it is set through setZhuanJiPlay and read at event time by the
     * forwarding callbacks in getView and by the type "5" list tap.
     */
    private MZhuanJiPaly zhuanJiPlay;
    /**
     * Child adapter built on the latest list-layout bind; getView replaces it on every such bind,
     * so it refers to whichever row was bound last.
     */
    private ChoicenessListViewAdapter listViewAdapter;
    /**
     * Child adapter built on the latest grid-layout bind, replaced the same way on every grid
     * bind.
     */
    private ChoicenessGridViewAdapter itemAdapter;
    /**
     * The list is kept by reference, so getCount and getItem follow whatever the caller later puts
     * in it.
     */
    public ChoicenessTypeAdapter(Context con, List<ChoicenessTypeMode> list){
		this.context = con;
		this.layoutInflater = LayoutInflater.from(con);
		this.tyList = list;
	}
	@Override
	public int getCount() {
		// One row per section.
		return tyList.size();
	}

	@Override
	public Object getItem(int position) {
		return tyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when sections are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent){
		ViewHolder holder = null;
        // Inflation and findViewById run only for a new row; the holder stored in the tag spares
        // those lookups on later binds.
        if (convertView == null) {
        	holder = new ViewHolder();
        	convertView = layoutInflater.inflate(R.layout.choiceness_type_item, null);
        	holder.choiceName     = (TextView)convertView.findViewById(R.id.choice_title_txt);
        	holder.choiceMore     = (TextView)convertView.findViewById(R.id.choice_con_more);
        	holder.choiceGridView = (MyGridView)convertView.findViewById(R.id.choiceness_content_gridview);
        	holder.listView		  = (NewListView)convertView.findViewById(R.id.choiceness_content_listview);
        	convertView.setTag(holder);
        } else {
        	// Recycled row: the holder is taken back from the tag set when the row was inflated,
        	// and the row is bound again below to this position's data.
        	holder = (ViewHolder) convertView.getTag();
        }
        	holder.choiceName.setText(tyList.get(position).getName());
        	// The listener is replaced on every bind so that its captured position matches the
        	// section now shown; a recycled row would otherwise open the section it showed before.
        	holder.choiceMore.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Type, name and id are read from tyList at tap time, not at bind time.
					String type = tyList.get(position).getType();
					String name = tyList.get(position).getName();
					String sckchannelid=tyList.get(position).getCategoryId();
					// Only the codes "1" to "6" launch anything; any other type value, or null,
					// makes the link do nothing.
					if("1".equals(type)){  //文稿列表
						Intent intent = new Intent(context, ClassifyContentActivity.class);
		            	intent.putExtra("classifyTitle", name);
		            	intent.putExtra("channelId", sckchannelid);
		            	context.startActivity(intent);
					}else if("2".equals(type)){
						Intent intent = new Intent(context, ZhuanJiActivity.class);
						intent.putExtra("fromtab", true);
						intent.putExtra("atypeId", sckchannelid);
						intent.putExtra("firstin", true);
						intent.putExtra("titleName", name);
						intent.putExtra("providerType", "");
						intent.putExtra("providerCode", "-2");
						intent.putExtra("providerLogo", "");
						intent.putExtra("noshare", true);
					    context.startActivity(intent);
					}else if("3".equals(type)){ //活动列表
						Intent intent = new Intent(context, EventListActivity.class);
						intent.putExtra("categoryId", sckchannelid);
						intent.putExtra("titleName", name);
					    context.startActivity(intent);
					}else if("4".equals(type)){//图集新闻
						Intent intent = new Intent(context, PhotoNewsActivity.class);
						intent.putExtra("categoryId", sckchannelid);
						intent.putExtra("titleName", name);
					    context.startActivity(intent);
					}else if("5".equals(type)){//直播
						// Opens the screen only when the section has a non-null, non-empty item
						// list whose first entry is non-null; the provider code comes from that
						// first item. For example, a section with an empty list ignores the tap.
						if(tyList.get(position).getAlbumlist()!=null&&!tyList.get(position).getAlbumlist().isEmpty()&&tyList.get(position).getAlbumlist().get(0)!=null){
							Intent intent = new Intent(context, ZhiBoGridViewActivity.class);
							intent.putExtra("providerCode", tyList.get(position).getAlbumlist().get(0).getProviderId());
							intent.putExtra("titleName", name);
							context.startActivity(intent);
						}
					}else if("6".equals(type)){
						Intent intent = new Intent(context, ZhuanJiActivity.class);
						intent.putExtra("fromtab", true);
						intent.putExtra("atypeId", sckchannelid);
						intent.putExtra("firstin", true);
						intent.putExtra("titleName", name);
						intent.putExtra("providerType", "");
						intent.putExtra("providerCode", "-2");
						intent.putExtra("providerLogo", "");
						intent.putExtra("noshare", true);
						intent.putExtra("localCloumn", true);
					    context.startActivity(intent);
					}
				}
			});
        	
        	// Captured as finals for the tap handlers below, so each handler sees the section
        	// bound on this call.
        	final List<AlbumMode> itemlist = tyList.get(position).getAlbumlist();
        	final String titleName = tyList.get(position).getName();
        	final String type = tyList.get(position).getType();
        	
        	// Layout "0" selects the grid and any other value selects the list; the unused view is
        	// set to GONE so a recycled row never shows both.
        	if(tyList.get(position).getLatout().equals("0")){
        		holder.choiceGridView.setVisibility(View.VISIBLE);
            	holder.listView.setVisibility(View.GONE);
            	// A new child adapter on every bind makes a recycled grid show this section's
            	// items rather than the old ones.
            	itemAdapter = new ChoicenessGridViewAdapter(context, itemlist,type);
        		holder.choiceGridView.setAdapter(itemAdapter);
        		holder.choiceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        			@Override
        			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        						// Types "1", "2" and "6" open SingleActivity, "3" opens the event
        						// summary and "4" opens the photo display; any other type,
        						// including "5", ignores grid taps.
        						if(!"1".equals(type)&&!"6".equals(type)&&!"2".equals(type)){
	        			        	if("3".equals(type)){
	        			        		// The item comes from the parent's adapter at the tapped
	        			        		// position, which is the adapter installed on this bind.
	        			        		selectedAlbum = (AlbumMode) ((ChoicenessGridViewAdapter)parent.getAdapter()).getItem(pos);
	        							Intent i = new Intent(context, MyEventSummaryActivity.class);
	        							i.putExtra("weburl", selectedAlbum.getLinkUrl());
	        							i.putExtra("eventid", selectedAlbum.getId());
	        							i.putExtra("imgurl", selectedAlbum.getLogo());
	        							i.putExtra("name", selectedAlbum.getAlbumName());
	        							i.putExtra("titleName", titleName);
	        							i.putExtra("time", selectedAlbum.getCreateTime());
	        							i.putExtra("commentnum", selectedAlbum.getCommentCount());
	        							context.startActivity(i);
	        			        	}else if("4".equals(type)){
	        				        	selectedAlbum = (AlbumMode) ((ChoicenessGridViewAdapter)parent.getAdapter()).getItem(pos);
	    			        		    Intent imgtxtIntent = new Intent(context, PhotoNewsDisplayActivity.class);
	    			        		    imgtxtIntent.putExtra("weburl", selectedAlbum.getLinkUrl());
	    			        		    imgtxtIntent.putExtra("eventid", selectedAlbum.getId());
	    			        		    imgtxtIntent.putExtra("imgurl", selectedAlbum.getLogo());
	    			        		    imgtxtIntent.putExtra("name", selectedAlbum.getAlbumName());
	    			        		    imgtxtIntent.putExtra("titleName", titleName);
	    			        		    imgtxtIntent.putExtra("time", selectedAlbum.getCreateTime());
	    			        		    imgtxtIntent.putExtra("commentnum", selectedAlbum.getCommentCount());
	    			                    context.startActivity(imgtxtIntent);
	        			        	}
        						}else{
        							selectedAlbum = (AlbumMode) ((ChoicenessGridViewAdapter)parent.getAdapter()).getItem(pos);
        							Intent i = new Intent(context, SingleActivity.class);
        							// The album id is sent both as zjId and as clumnId.
        							i.putExtra("zjId", selectedAlbum.getAlbumId());
        							i.putExtra("zjName", selectedAlbum.getAlbumName());
        							i.putExtra("zjPic", "");
        							i.putExtra("providerCode", selectedAlbum.getProviderId());
        							i.putExtra("titleName", "");
        							i.putExtra("providerType", "");
        							i.putExtra("providerName", selectedAlbum.getProviderName());
        							i.putExtra("providerLogo", "-2");
        							i.putExtra("clumnId", selectedAlbum.getAlbumId());
        							i.putExtra("isTab", true);
        							System.out.println("九宫格>>>"+selectedAlbum.getAlbumId()+"///"+selectedAlbum.getAlbumName()+"///"+selectedAlbum.getProviderId()+"///"+selectedAlbum.getProviderName()+"///"+selectedAlbum.getAlbumId()+"///");
        							// The action is reported before the launch; the last argument
        							// tells grid taps ("_1") from list taps ("_2").
        							UploadUserAction.UploadAction("0", selectedAlbum.getAlbumId(), selectedAlbum.getProviderId(), "3", "ChoicenessTypeAdapter_1");
        							context.startActivity(i);
        						}
        			        }
        				
				});
        		itemAdapter.notifyDataSetChanged();
        		// Play requests from grid cells are passed on to the outer callback.
        		itemAdapter.setZhuanJiPlay(new ChoicenessGridViewAdapter.IZhuanJiPaly() {
        			@Override
        			public void play(AlbumMode selectAlbum, View v) {
        					zhuanJiPlay.play(selectAlbum, v);
        			}
				});
        	}else{
        		holder.choiceGridView.setVisibility(View.GONE);
            	holder.listView.setVisibility(View.VISIBLE);
            	// The list branch mirrors the grid handling except for type "5".
            	listViewAdapter = new ChoicenessListViewAdapter(context, itemlist,type);
        		holder.listView.setAdapter(listViewAdapter);
        		holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
						System.out.println("0>Type>>>"+type);
	        				if(!"1".equals(type)&&!"6".equals(type)&&!"2".equals(type)){
	        					if("3".equals(type)){
	        						selectedAlbum = (AlbumMode) ((ChoicenessListViewAdapter)parent.getAdapter()).getItem(pos);
	        						Intent i = new Intent(context, MyEventSummaryActivity.class);
	        						i.putExtra("weburl", selectedAlbum.getLinkUrl());
	        						i.putExtra("eventid", selectedAlbum.getId());
	        						i.putExtra("imgurl", selectedAlbum.getLogo());
	        						i.putExtra("name", selectedAlbum.getAlbumName());
	        						i.putExtra("titleName", titleName);
	        						i.putExtra("time", selectedAlbum.getCreateTime());
	        						i.putExtra("commentnum", selectedAlbum.getCommentCount());
	        						context.startActivity(i);
	        					}else if("4".equals(type)){
	        						selectedAlbum = (AlbumMode) ((ChoicenessListViewAdapter)parent.getAdapter()).getItem(pos);
	        						Intent imgtxtIntent = new Intent(context, PhotoNewsDisplayActivity.class);
	        						imgtxtIntent.putExtra("weburl", selectedAlbum.getLinkUrl());
	        						imgtxtIntent.putExtra("eventid", selectedAlbum.getId());
	        						imgtxtIntent.putExtra("imgurl", selectedAlbum.getLogo());
	        						imgtxtIntent.putExtra("name", selectedAlbum.getAlbumName());
	        						imgtxtIntent.putExtra("titleName", titleName);
	        						imgtxtIntent.putExtra("time", selectedAlbum.getCreateTime());
	        						imgtxtIntent.putExtra("commentnum", selectedAlbum.getCommentCount());
	        						context.startActivity(imgtxtIntent);
	        					}else if("5".equals(type)){
	        						System.out.println("播放直播");
	        						// For type "5" a tap starts playback through the callback
	        						// instead of opening a screen; the item is taken from the
	        						// captured itemlist by position, not from the parent adapter.
	        						zhuanJiPlay.play(itemlist.get(pos), view);
	        					}
	        				}else{
								selectedAlbum = (AlbumMode) ((ChoicenessListViewAdapter)parent.getAdapter()).getItem(pos);
								Intent i = new Intent(context, SingleActivity.class);
								i.putExtra("zjId", selectedAlbum.getAlbumId());
								i.putExtra("zjName", selectedAlbum.getAlbumName());
								i.putExtra("zjPic", "");
								i.putExtra("providerCode", selectedAlbum.getProviderId());
								i.putExtra("titleName", "");
								i.putExtra("providerType", "");
								i.putExtra("providerName", selectedAlbum.getProviderName());
								i.putExtra("providerLogo", "-2");
								i.putExtra("clumnId", selectedAlbum.getAlbumId());
								i.putExtra("isTab", true);
								UploadUserAction.UploadAction("0", selectedAlbum.getAlbumId(), selectedAlbum.getProviderId(), "3", "ChoicenessTypeAdapter_2");
								context.startActivity(i);
	        				}
					}
				});
        		listViewAdapter.notifyDataSetChanged();
        		// Play requests from list rows are passed on to the outer callback in the same
        		// way.
        		listViewAdapter.setZhuanJiPlays(new ChoicenessListViewAdapter.IZhuanJiPalys() {
					@Override
					public void play(AlbumMode selectAlbum, View v) {
							System.out.println("播放....");
							zhuanJiPlay.play(selectAlbum, v);
					}
				});
        	}
        return convertView;
	}
	
	/**
	 * Holds a row's child views after their first lookup, stored in the row's tag.
	 */
	private final class ViewHolder {
		public TextView choiceName;
		public TextView choiceMore;
		public MyGridView choiceGridView;
		public NewListView listView;
    }
	
	public MZhuanJiPaly getZhuanJiPlay() {
		return zhuanJiPlay;
	}
	public void setZhuanJiPlay(MZhuanJiPaly zhuanJiPlay) {
		this.zhuanJiPlay = zhuanJiPlay;
	}
	/**
	 * Implemented by the owner of this adapter to handle play requests forwarded from either child
	 * adapter.
	 */
	public interface MZhuanJiPaly {
		void play(AlbumMode selectAlbum, View v);
	}
}
