/*
 * Read-only version number and download URL; both stay null unless set by reflection.
 */
package com.dravovel.txb.mode;

/**
 * 版本信息
 */
public class UpdateItem {
	private String versionNo;
	private String downUrl;

	public String getVersionNo() {
		return versionNo;
	}

	public String getDownUrl() {
		return downUrl;
	}
}
