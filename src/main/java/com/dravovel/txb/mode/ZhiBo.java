/*
 * Live channel record with id, name, fm, logo and play URLs, and provider fields, all Strings. The
 * two provider fields have getters only, so without reflection-based parsing they stay null.
 */
package com.dravovel.txb.mode;

/**
 * 直播频道
 */
public class ZhiBo {
	private String id;
	private String name;
	private String fm;
	private String logoUrl;
	private String playUrl;
	private String providerName;
	private String providerCode;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFm() {
		return fm;
	}

	public void setFm(String fm) {
		this.fm = fm;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getProviderName() {
		return providerName;
	}

	public String getProviderCode() {
		return providerCode;
	}
}
