/*
 * Stand-in for the sound-box SDK's DeviceInfoListener (com.solvitor.cloudbox): the last play info
 * of each device it hears from. A box with play info here is online; the phone's own player is
 * kept here too (FrameService reports it).
 */
package com.solvitor.cloudbox.deviceinfo;

import com.solvitor.cloudbox.model.SoundBoxInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeviceInfoListener {
	private static final Map<String, SoundBoxInfo> infos = new LinkedHashMap<String, SoundBoxInfo>();

	/** null until some device has reported. */
	public static synchronized List<SoundBoxInfo> getDeviceList() {
		return infos.isEmpty() ? null : new ArrayList<SoundBoxInfo>(infos.values());
	}

	public static synchronized SoundBoxInfo getCurrentPlayInfo(String deviceId) {
		return infos.get(deviceId);
	}

	/** A device reports its play info; null info means it went offline. */
	public static synchronized void setCurrentPlayInfo(String deviceId, SoundBoxInfo info) {
		if (info == null) {
			infos.remove(deviceId);
		} else {
			infos.put(deviceId, info);
		}
	}
}
