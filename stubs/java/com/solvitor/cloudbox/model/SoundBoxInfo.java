/*
 * Stand-in for the sound-box SDK's SoundBoxInfo (com.solvitor.cloudbox): a device's playback
 * snapshot (state "PLAYING" while playing; columnId "-1" live, "-2" single programme, else the
 * album). A box reports columnName and providerName URL-encoded, the local player plainly.
 */
package com.solvitor.cloudbox.model;

import java.io.Serializable;

public class SoundBoxInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String deviceid;
	private String volume;
	private String state;
	private String columnId;
	private String currUrl;
	private String index;
	private String channelId;
	private String providerName;
	private String providerCode;
	private String songPicUrl;
	private String songId;
	private String songName;
	private String columnName;

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getColumnId() {
		return columnId;
	}

	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}

	public String getCurrUrl() {
		return currUrl;
	}

	public void setCurrUrl(String currUrl) {
		this.currUrl = currUrl;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getProviderName() {
		return providerName;
	}

	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}

	public String getProviderCode() {
		return providerCode;
	}

	public void setProviderCode(String providerCode) {
		this.providerCode = providerCode;
	}

	public String getSongPicUrl() {
		return songPicUrl;
	}

	public void setSongPicUrl(String songPicUrl) {
		this.songPicUrl = songPicUrl;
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

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}
}
