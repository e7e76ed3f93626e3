package com.dravovel.txb.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.txb.R;
import com.dravovel.txb.topic.TopicCommentObject;
import com.dravovel.txb.util.StringUtils;

import java.util.List;

/**
 * 播放页的评论列表：评论人、内容、点赞数和点赞按钮
 */
public class CommentsListAdapter extends BaseAdapter {
	private Context context;
	private List<TopicCommentObject> list;
	private TopicPraiseClicks praiseClick;

	public interface TopicPraiseClicks {
		void onPraiseClick(int pos);
	}

	public CommentsListAdapter(Context context, List<TopicCommentObject> list) {
		this.context = context;
		this.list = list;
	}

	public void setTopicPraiseClick(TopicPraiseClicks praiseClick) {
		this.praiseClick = praiseClick;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.player_comment_item, parent, false);
		}
		TopicCommentObject comment = list.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.player_comment_name);
		if (StringUtils.isNotEmpty(comment.getDiscussantName())) {
			name.setText(comment.getDiscussantName());
		} else {
			name.setText("匿名用户");
		}
		((TextView) convertView.findViewById(R.id.player_comment_content)).setText(comment.getContent());
		((TextView) convertView.findViewById(R.id.player_comment_praise_num)).setText(comment.getPraiseCount());
		ImageView praiseImg = (ImageView) convertView.findViewById(R.id.player_comment_praise_img);
		praiseImg.setBackgroundResource("1".equals(comment.getIsPraise()) ? R.drawable.loveon : R.drawable.love);
		convertView.findViewById(R.id.player_comment_praise).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (praiseClick != null) {
					praiseClick.onPraiseClick(position);
				}
			}
		});
		return convertView;
	}
}
