/*
 * Data holder for one album-like entry. It is filled either field by field through setters, or by
 * Gson through its field names and two SerializedName overrides.
 */
package com.dravovel.txb.classifycontent;

import com.google.gson.annotations.SerializedName;

/**
 * 专辑（或活动、图集、直播）条目。ChoisenessDataUtil 用 setter 填充，ClassifyContentUtil 用 Gson
 * 解析，两者的 JSON 键相同（"name"、"providerCode"）。
 */
public class AlbumMode {
	private String id;
	private String type; // "4" = 直播流
	private String albumId;
	/**
	 * Gson reads this from the "name" key, while the getter and setter still use albumName.
	 */
	@SerializedName("name")
	private String albumName;
	private String linkUrl;
	/**
	 * Filled from the "providerCode" key when parsed by Gson.
	 */
	@SerializedName("providerCode")
	private String providerId;
	/**
	 * Has no setter; only reflective parsing such as Gson's, from the "providerName" key, fills
	 * it.
	 */
	private String providerName;
	private String logo;
	private String playUrl;
	/**
	 * Kept as text like every field here, so times and counts need parsing before any numeric
	 * comparison.
	 */
	private String createTime;
	private String commentCount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getProviderId() {
		return providerId;
	}

	public void setProviderId(String providerId) {
		this.providerId = providerId;
	}

	public String getProviderName() {
		return providerName;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}
}
