/*
 * Stand-in for the sound-box SDK's DeviceControlImpl (com.solvitor.cloudbox): the commands to one
 * box. The simulated box changes its play info and reports it through DeviceInfoListener; a
 * command to a box that has no play info there (unknown or offline) returns false.
 */
package com.solvitor.cloudbox.deviceinfo;

import com.solvitor.cloudbox.model.SoundBoxInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceControlImpl {
	private final String deviceId;

	private DeviceControlImpl(String deviceId) {
		this.deviceId = deviceId;
	}

	public static DeviceControlImpl getInstance(String deviceId) {
		return new DeviceControlImpl(deviceId);
	}

	private SoundBoxInfo info() {
		return DeviceInfoListener.getCurrentPlayInfo(deviceId);
	}

	/** The box reports its changed play info. */
	private boolean report(SoundBoxInfo info) {
		DeviceInfoListener.setCurrentPlayInfo(deviceId, info);
		return true;
	}

	public boolean setVolume(int volume) {
		SoundBoxInfo info = info();
		if (info == null)
			return false;
		info.setVolume(String.valueOf(volume));
		return report(info);
	}

	/** 直播 */
	public boolean play(String url) {
		SoundBoxInfo info = info();
		if (info == null)
			return false;
		info.setColumnId("-1");
		info.setCurrUrl(url);
		info.setState("PLAYING");
		return report(info);
	}

	/** songsJson: {"con":[{"songId","index","songName"(URL-encoded),"playUrl","picUrl"}…]}; plays its index-th (1-based) song. */
	public boolean playSpecial(String providerCode, String providerName, String columnId,
			String columnName, String songsJson, int index, int position, String totalCount) {
		SoundBoxInfo info = info();
		if (info == null)
			return false;
		try {
			JSONArray songs = new JSONObject(songsJson).getJSONArray("con");
			JSONObject song = songs.getJSONObject(Math.max(index, 1) - 1);
			info.setSongId(song.getString("songId"));
			info.setIndex(song.getString("index"));
			info.setSongName(song.getString("songName"));
			info.setCurrUrl(song.getString("playUrl"));
			info.setSongPicUrl(song.optString("picUrl"));
		} catch (Exception e) {
			return false;
		}
		info.setProviderCode(providerCode);
		info.setProviderName(providerName);
		info.setColumnId(columnId);
		info.setColumnName(columnName);
		info.setState("PLAYING");
		return report(info);
	}

	/** 播放订阅 */
	public boolean playDingyueSpecial(String subscribeId, int index, int position) {
		SoundBoxInfo info = info();
		if (info == null)
			return false;
		info.setColumnId(subscribeId);
		info.setIndex(String.valueOf(index));
		info.setState("PLAYING");
		return report(info);
	}

	public boolean pause() {
		SoundBoxInfo info = info();
		if (info == null)
			return false;
		info.setState("PAUSED");
		return report(info);
	}

	/** 暂停时继续播放，播放时暂停 */
	public boolean playpause() {
		SoundBoxInfo info = info();
		if (info == null)
			return false;
		info.setState("PLAYING".equals(info.getState()) ? "PAUSED" : "PLAYING");
		return report(info);
	}
}
