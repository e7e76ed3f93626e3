/*
 * Read-only grid item with no setters; its fields stay null unless filled by reflection such as
 * Gson.
 */
package com.dravovel.txb.mode;

/**
 * 专辑格子的一项
 */
public class MusicItem {
	private String id;
	private String name;
	private String logoUrl;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLogoUrl() {
		return logoUrl;
	}
}
