/*
 * Response holder for the classify page: a status code plus banner and column lists.
 */
package com.dravovel.txb.classifycontent;

import java.util.List;

/**
 * 分类页数据：ret 为 1 时才有轮播图和栏目
 */
public class ClassifyContentData {
	private int ret;
	/**
	 * Stays null unless it is set or parsed, so readers need a null check as well as the ret
	 * check.
	 */
	private List<BannerMode> bannerList;
	private List<ColumnMode> columns;

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public List<BannerMode> getBannerList() {
		return bannerList;
	}

	public void setBannerList(List<BannerMode> bannerList) {
		this.bannerList = bannerList;
	}

	public List<ColumnMode> getColumns() {
		return columns;
	}

	public void setColumns(List<ColumnMode> columns) {
		this.columns = columns;
	}
}
