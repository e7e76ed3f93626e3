/*
 * Reuses TopicCommentAdapter's rows for the player's comment list and adapts a TopicPraiseClicks
 * listener to the parent's TopicPraiseClick by forwarding the clicked position.
 */
package com.dravovel.txb.player;

import android.content.Context;

import com.dravovel.txb.topic.TopicCommentAdapter;
import com.dravovel.txb.topic.TopicCommentObject;

import java.util.List;

/**
 * 播放页的评论列表，行与专题、评论页相同
 */
public class CommentsListAdapter extends TopicCommentAdapter {

	public CommentsListAdapter(Context context, List<TopicCommentObject> list) {
		super(context, list);
	}

	public void setTopicPraiseClick(final TopicPraiseClicks praiseClick) {
		// The overload is chosen by parameter type, so this call reaches the parent's setter
		// rather than recursing.
		setTopicPraiseClick(new TopicPraiseClick() {
			@Override
			public void onPraiseClick(int pos) {
				praiseClick.onPraiseClick(pos);
			}
		});
	}

	public interface TopicPraiseClicks {
		void onPraiseClick(int pos);
	}
}
