/*
 * Push message record. The four-argument constructor fills id, title, content and createTime, and
 * the no-argument one leaves them null for reflection-based filling.
 */
package com.dravovel.txb.mycloudbox;

/**
 * 一条推送消息
 */
public class MessagePo {
	private String id;
	private String title;
	private String content;
	private String createTime;

	public MessagePo() {
	}

	public MessagePo(String id, String title, String content, String createTime) {
		this.id = id;
		this.title = title;
		this.content = content;
		this.createTime = createTime;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}
}
