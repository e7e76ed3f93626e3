/*
 * Pairs a SoundBoxState with an offline flag; offLine is public and can change after construction,
 * while the device cannot.
 */
package com.dravovel.txb.mode;

import com.solvitor.cloudbox.model.SoundBoxState;

/**
 * 已知云盒及其在线状态
 */
public class DeviceDisplay {
	private SoundBoxState device;
	public boolean offLine;

	public DeviceDisplay(SoundBoxState device, boolean offLine) {
		this.device = device;
		this.offLine = offLine;
	}

	public SoundBoxState getDevice() {
		return device;
	}

	public boolean isOffLine() {
		return offLine;
	}
}
