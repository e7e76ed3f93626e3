/*
 * Mutable song record holding the play URL, picture, provider and column names, album details and
 * favorite state. Every field except favorite is a String that starts as null, while favorite
 * starts as false. Values are set one by one through setters or by reflection-based parsing.
 */
package com.dravovel.txb.mode;

/**
 * 单曲
 */
public class SingleSong {
	private String songId;
	private String songName;
	private String playUrl;
	private String index;
	private String picUrl;
	private String providerCode;
	private String providerName;
	private String columnName;
	private String albumId;
	private String albumName;
	private String favoriteId;
	private boolean favorite;

	public String getSongId() {
		return songId;
	}

	public void setSongId(String songId) {
		this.songId = songId;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getProviderCode() {
		return providerCode;
	}

	public void setProviderCode(String providerCode) {
		this.providerCode = providerCode;
	}

	public String getProviderName() {
		return providerName;
	}

	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public void setFavoriteId(String favoriteId) {
		this.favoriteId = favoriteId;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}
}
