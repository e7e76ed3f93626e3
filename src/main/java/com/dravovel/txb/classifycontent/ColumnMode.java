/*
 * Holds one column of the classify response: two type fields, a channel id and the albums listed
 * under it. It has plain getters and setters with no checks, and toString prints every field
 * including the album list.
 */
package com.dravovel.txb.classifycontent;

import java.util.List;

//栏目实体类
public class ColumnMode {
	/**
	 * Filled by ClassifyContentUtil from one "columns" entry.
	 */
	private String atypeId;
	private String atypeName;
	private String channelId;
	/**
	 * Set whole by the parser; the list is stored as given, not copied.
	 */
	private List<AlbumMode> albumDetailList;
	public String getAtypeId() {
		return atypeId;
	}
	public void setAtypeId(String atypeId) {
		this.atypeId = atypeId;
	}
	public String getAtypeName() {
		return atypeName;
	}
	public void setAtypeName(String atypeName) {
		this.atypeName = atypeName;
	}
	public String getChannelId() {
		return channelId;
	}
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	public List<AlbumMode> getAlbumDetailList() {
		return albumDetailList;
	}
	public void setAlbumDetailList(List<AlbumMode> albumDetailList) {
		this.albumDetailList = albumDetailList;
	}
	@Override
	public String toString() {
		return "ColumnMode [atypeId=" + atypeId + ", atypeName=" + atypeName
				+ ", channelId=" + channelId + ", albumDetailList="
				+ albumDetailList + "]";
	}
	
	

}
