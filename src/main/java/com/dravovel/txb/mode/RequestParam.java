/*
 * Mutable holder for the album-detail request fields; every field is a String and stays null until
 * set.
 */
package com.dravovel.txb.mode;

/**
 * 专辑详情请求参数
 */
public class RequestParam {
	private String pid;
	private String providerCode;
	/**
	 * The page index is kept as text, so callers pass "1" rather than 1.
	 */
	private String pageIndex;
	private String devId;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getProviderCode() {
		return providerCode;
	}

	public void setProviderCode(String providerCode) {
		this.providerCode = providerCode;
	}

	public String getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(String pageIndex) {
		this.pageIndex = pageIndex;
	}

	public String getDevId() {
		return devId;
	}

	public void setDevId(String devId) {
		this.devId = devId;
	}
}
