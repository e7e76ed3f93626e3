/*
 * Stand-in for the sound-box SDK's DeviceInfoListener (com.solvitor.cloudbox): the last play info
 * of each device it hears from. A box with play info here is online; the phone's own player is
 * kept here too (FrameService reports it). What a device reports (its play info, going offline,
 * its countdown) is passed on to the one DeviceReport set here.
 */
package com.solvitor.cloudbox.deviceinfo;

import com.solvitor.cloudbox.model.SoundBoxInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeviceInfoListener {
	private static final Map<String, SoundBoxInfo> infos = new LinkedHashMap<String, SoundBoxInfo>();
	private static volatile DeviceReport report;

	/** Hears what the devices report. */
	public interface DeviceReport {
		/** info null: the device went offline. */
		void onPlayInfo(String deviceId, SoundBoxInfo info);

		/** The countdown's remaining and total seconds. */
		void onCutDownTime(String deviceId, int curTime, int totalTime);
	}

	public static void setDeviceReport(DeviceReport deviceReport) {
		report = deviceReport;
	}

	/** null until some device has reported. */
	public static synchronized List<SoundBoxInfo> getDeviceList() {
		return infos.isEmpty() ? null : new ArrayList<SoundBoxInfo>(infos.values());
	}

	public static synchronized SoundBoxInfo getCurrentPlayInfo(String deviceId) {
		return infos.get(deviceId);
	}

	/** A device reports its play info; null info means it went offline. */
	public static void setCurrentPlayInfo(String deviceId, SoundBoxInfo info) {
		synchronized (DeviceInfoListener.class) {
			if (info == null) {
				infos.remove(deviceId);
			} else {
				info.setDeviceid(deviceId);
				infos.put(deviceId, info);
			}
		}
		DeviceReport r = report;
		if (r != null) {
			r.onPlayInfo(deviceId, info);
		}
	}

	/** A box reports its countdown, in seconds. */
	public static void setCutDownTime(String deviceId, int curTime, int totalTime) {
		DeviceReport r = report;
		if (r != null) {
			r.onCutDownTime(deviceId, curTime, totalTime);
		}
	}
}
