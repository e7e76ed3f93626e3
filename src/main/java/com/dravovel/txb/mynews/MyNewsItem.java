/*
 * Message item read through getters only. type starts as an empty string, so a freshly constructed
 * item never has a null type, and the other fields start as null.
 */
package com.dravovel.txb.mynews;

/**
 * 我的消息（Gson 字段名即接口键名）；type "1" 为回复我的评论
 */
public class MyNewsItem {
	private String type = "";
	private String replyUserName;
	private String title;
	private String createTime;
	private String content;
	private String replyContent;//我的原评论

	public String getType() {
		return type;
	}

	public String getReplyUserName() {
		return replyUserName;
	}

	public String getTitle() {
		return title;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getContent() {
		return content;
	}

	public String getReplyContent() {
		return replyContent;
	}
}
