/*
 * Stand-in for the sound-box SDK's SoundBoxState (com.solvitor.cloudbox): a known box, its name
 * and whether its Wi-Fi is set ("true").
 */
package com.solvitor.cloudbox.model;

public class SoundBoxState {
	private String deviceid;
	private String deviceName;
	private String wifi;

	public SoundBoxState(String deviceid, String deviceName, String wifi) {
		this.deviceid = deviceid;
		this.deviceName = deviceName;
		this.wifi = wifi;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getWifi() {
		return wifi;
	}
}
