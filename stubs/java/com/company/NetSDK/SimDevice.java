package com.company.NetSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a device on the network: one simulated recorder, camera or door station of the
 * device SDK stand-in, read from stubs/devices.xml by {@link SimulatedDevices}. It holds what the
 * device would answer (identity, channels, capabilities), its login state (failed tries, lock) and
 * a config store that the config calls read and write.
 */
public class SimDevice {
	/** P2P serial number; null when the device is not reachable by serial. */
	public String serial;
	/** IP address, domain or DDNS name; null when the device is reachable by serial only. */
	public String address;
	public int port = 37777;
	public String user = "admin";
	public String password = "";
	/** Channel names as the device holds them; the channel count is their number. */
	public List<String> channelNames = new ArrayList<String>();
	/** Device type text, e.g. "NVR-4CH" or "VTO-DOOR" (the app looks for "VTO"). */
	public String deviceType = "";
	public String softwareVersion = "";
	/** Numeric device type class answered with the version (LoginModule.filtrateDevice). */
	public int byDevType;
	/** Multi-preview (zero channel) support, answered by QuerySystemInfo type 257. */
	public boolean multiPlay;
	/** Talk formats the device supports, answered by QueryDevState type 9. */
	public List<SDKDEV_TALKDECODE_INFO> talkFormats = new ArrayList<SDKDEV_TALKDECODE_INFO>();
	/** Failed logins allowed before the device locks the user. */
	public int maxLoginTries = 5;
	/** Failed logins left before the lock. */
	public int leftLoginTries = 5;
	public boolean locked;
	/** False for a factory-new device that still needs its password set. */
	public boolean initialised = true;
	// --- alarm face pictures (issue 11) ---
	/** Face pictures the device took (FindFileEx type 6, DownloadByRecordFile). */
	public List<SimFile> faceRecords = new ArrayList<SimFile>();

	/** Config the device holds, keyed by config name and channel (see {@link #configKey}). */
	private final Map<String, Object> mConfigs = new HashMap<String, Object>();
	/** Raw requests sent to the device through TransmitInfoForWeb, oldest first. */
	private final List<String> mTransmitted = new ArrayList<String>();

	public int getChannelCount() {
		return channelNames.size();
	}

	public String getChannelName(int channel) {
		if (channel < 0 || channel >= channelNames.size()) {
			return null;
		}
		return channelNames.get(channel);
	}

	public static String configKey(String name, int channel) {
		return name + "#" + channel;
	}

	/** The config stored under name and channel, or null when the device holds none. */
	public synchronized Object getConfig(String name, int channel) {
		return mConfigs.get(configKey(name, channel));
	}

	/** Replaces the config stored under name and channel. */
	public synchronized void setConfig(String name, int channel, Object value) {
		mConfigs.put(configKey(name, channel), value);
	}

	public synchronized boolean hasConfig(String name, int channel) {
		return mConfigs.containsKey(configKey(name, channel));
	}

	/** The whole config store (live view; callers synchronize on this device). */
	public Map<String, Object> getConfigs() {
		return mConfigs;
	}

	public synchronized void addTransmitted(String request) {
		mTransmitted.add(request);
	}

	public synchronized List<String> getTransmitted() {
		return new ArrayList<String>(mTransmitted);
	}

	/** Serial if set, else address: how the device is named in logs. */
	public String getName() {
		return serial != null ? serial : address;
	}

	@Override
	public String toString() {
		return "SimDevice[" + getName() + ", " + deviceType + ", " + getChannelCount() + " ch]";
	}
}
