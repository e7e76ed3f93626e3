/*
 * Plain holder for one favorite song entry plus the shared virtual-album details. Every field has
 * a public setter, but only some have getters.
 */
package com.dravovel.txb.favorite;

/**
 * 收藏的单曲，外加代表全部收藏的“虚拟专辑”信息（每条相同）
 */
public class FavoriteMode {
	private String id;
	/**
	 * Stored as text, so sorting by it as text puts "10" before "9"; parse it first for numeric
	 * order.
	 */
	private String index;
	private String logo;
	/**
	 * Uses the same key name that FavoriteAlbumUtil fills with the user's phone when requesting
	 * favorite albums.
	 */
	private String mobileId;
	private String playUrl;
	/**
	 * providerCode, providerName, albumId, albumName, subscribeId and isSubscribe have setters but
	 * no getters. Other classes can write them, but only reflection can read them back.
	 */
	private String providerCode;
	private String providerName;
	private String songId;
	private String songName;
	private String albumId;
	private String albumName;
	private String virtualAlbumName;
	private String subscribeId;
	private String isSubscribe;
	private String virtualProviderCode;
	private String virtualProviderName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getMobileId() {
		return mobileId;
	}

	public void setMobileId(String mobileId) {
		this.mobileId = mobileId;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public void setProviderCode(String providerCode) {
		this.providerCode = providerCode;
	}

	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}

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

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public String getVirtualAlbumName() {
		return virtualAlbumName;
	}

	public void setVirtualAlbumName(String virtualAlbumName) {
		this.virtualAlbumName = virtualAlbumName;
	}

	public void setSubscribeId(String subscribeId) {
		this.subscribeId = subscribeId;
	}

	public void setIsSubscribe(String isSubscribe) {
		this.isSubscribe = isSubscribe;
	}

	public String getVirtualProviderCode() {
		return virtualProviderCode;
	}

	public void setVirtualProviderCode(String virtualProviderCode) {
		this.virtualProviderCode = virtualProviderCode;
	}

	public String getVirtualProviderName() {
		return virtualProviderName;
	}

	public void setVirtualProviderName(String virtualProviderName) {
		this.virtualProviderName = virtualProviderName;
	}
}
