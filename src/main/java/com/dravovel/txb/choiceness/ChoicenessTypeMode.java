/*
 * Plain data holder for one section: its title, type code, category id, layout code and the list
 * of items it shows. ChoisenessDataUtil.getChoicenessData fills id, name, layout, type, categoryId
 * and the item list, and ChoicenessTypeAdapter reads them to build and route each row.
 */
package com.dravovel.txb.choiceness;

import com.dravovel.txb.classifycontent.AlbumMode;

import java.util.List;

public class ChoicenessTypeMode {
	private String id;
	private String name;
	/**
	 * Code from "1" to "6" that the adapter uses to choose which screen the "more" link and item
	 * taps open.
	 */
	private String type;
	private String channelId;
	/**
	 * Sent by the adapter under the keys channelId, atypeId or categoryId, depending on the type.
	 */
	private String categoryId;
	/**
	 * Filled from the JSON key "layout"; "0" shows the items in a grid, and any other value shows
	 * them in a list.
	 */
	private String latout;//布局格式
	
	private String scname;
	private String iosLogo;//ios logo
	private String androidMinLogo;//安卓最小
	private String androidMediLogo;//安卓中等
	private String androidMaxLogo;//安卓最大
	private String androidMinW;//安卓最小宽度
	private String androidMinH;
	private String androidMediW;//安卓较中等宽度
	private String androidMediH;
	private String androidMaxW;//安卓最大宽度
	private String androidMaxH;
	
	/**
	 * Filled by the parser with one entry per item in the section, and left empty when the section
	 * has no items. For type "5", the adapter's "more" link reads the provider id of the first
	 * entry.
	 */
	private List<AlbumMode> albumlist; // 信息集合

	/**
	 * The adapter compares this value to "0" with equals, so it expects a non-null value.
	 */
	public String getLatout() {
		return latout;
	}
	public void setLatout(String latout) {
		this.latout = latout;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getChannelId() {
		return channelId;
	}
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	public List<AlbumMode> getAlbumlist() {
		return albumlist;
	}

	public String getScname() {
		return scname;
	}
	public void setScname(String scname) {
		this.scname = scname;
	}
	public void setAlbumlist(List<AlbumMode> albumlist) {
		this.albumlist = albumlist;
	}
	public String getIosLogo() {
		return iosLogo;
	}
	public void setIosLogo(String iosLogo) {
		this.iosLogo = iosLogo;
	}
	public String getAndroidMinLogo() {
		return androidMinLogo;
	}
	public void setAndroidMinLogo(String androidMinLogo) {
		this.androidMinLogo = androidMinLogo;
	}
	public String getAndroidMediLogo() {
		return androidMediLogo;
	}
	public void setAndroidMediLogo(String androidMediLogo) {
		this.androidMediLogo = androidMediLogo;
	}
	public String getAndroidMaxLogo() {
		return androidMaxLogo;
	}
	public void setAndroidMaxLogo(String androidMaxLogo) {
		this.androidMaxLogo = androidMaxLogo;
	}
	public String getAndroidMinW() {
		return androidMinW;
	}
	public void setAndroidMinW(String androidMinW) {
		this.androidMinW = androidMinW;
	}
	public String getAndroidMinH() {
		return androidMinH;
	}
	public void setAndroidMinH(String androidMinH) {
		this.androidMinH = androidMinH;
	}
	public String getAndroidMediW() {
		return androidMediW;
	}
	public void setAndroidMediW(String androidMediW) {
		this.androidMediW = androidMediW;
	}
	public String getAndroidMediH() {
		return androidMediH;
	}
	public void setAndroidMediH(String androidMediH) {
		this.androidMediH = androidMediH;
	}
	public String getAndroidMaxW() {
		return androidMaxW;
	}
	public void setAndroidMaxW(String androidMaxW) {
		this.androidMaxW = androidMaxW;
	}
	public String getAndroidMaxH() {
		return androidMaxH;
	}
	public void setAndroidMaxH(String androidMaxH) {
		this.androidMaxH = androidMaxH;
	}
}
