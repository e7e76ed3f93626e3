/*
 * Favorite album entry parsed from server JSON, with a local selection flag.
 */
package com.dravovel.txb.favorite;

/**
 * 收藏的专辑（字段名即服务器的键），select 是批量操作时的选中标记
 */
public class FavoriteAlbumMode {
	/**
	 * Read-only after parsing: only select has a setter.
	 */
	private String id;
	private String columnId;
	private String columnName;
	private String providerCode;
	private String pic;
	/**
	 * Marked transient, so Gson skips it and every parsed entry starts unselected.
	 */
	private transient boolean select;

	public String getId() {
		return id;
	}

	public String getColumnId() {
		return columnId;
	}

	public String getColumnName() {
		return columnName;
	}

	public String getProviderCode() {
		return providerCode;
	}

	public String getPic() {
		return pic;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
