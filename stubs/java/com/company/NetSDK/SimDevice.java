package com.company.NetSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
	/** The P2P policy the P2P server reports for the device after a P2P login; null for none. */
	public Integer p2pPolicy;
	// --- alarm face pictures (issue 11) ---
	/** Face pictures the device took (FindFileEx type 6, DownloadByRecordFile), read from &lt;faces&gt;. */
	public List<SimFile> faceRecords = new ArrayList<SimFile>();

	/** Config the device holds, keyed by config name and channel (see {@link #configKey}). */
	private final Map<String, Object> mConfigs = new HashMap<String, Object>();
	/** Raw requests sent to the device through TransmitInfoForWeb, oldest first. */
	private final List<String> mTransmitted = new ArrayList<String>();

	// --- remote config (issue 8) ---
	/** Local alarm inputs and outputs, and a flashlight: answered by INetSDK.QueryAlarmCaps. */
	public int alarmInCount;
	public int alarmOutCount;
	public boolean flashLight;
	/** Rights the user lacks. A config call needs the right named after the config. */
	public Set<String> deniedRights = new HashSet<String>();
	// --- device init (issue 7) ---
	/** MAC address: how the device is reached on the local network before it is added. */
	public String mac;
	// --- playback pictures, talk (issue 10) ---
	/** Pictures the device took (INetSDK.QueryPictureFile, DownloadByRecordFile). */
	public List<SimFile> pictureRecords = new ArrayList<SimFile>();
	/** The talk running to the device: AudioTalker's encode type, sample rate and depth; else null. */
	public int[] talk;
	// --- device import, Wi-Fi, search (issue 6) ---
	/** On the local network: a search finds it. */
	public boolean lan;
	/** A Wi-Fi device: smart config hands it to a Wi-Fi network (and so the local network). */
	public boolean wifi;
	/** The Wi-Fi network smart config gave it, or null. */
	public String wifiSsid;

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

	/**
	 * The config stored under name and channel; when none is, the device's default for a config
	 * it has (then stored), else null. Video channels have Record, MotionDetect, BlindDetect,
	 * ExAlarmInput, NetAbort, Encode and EncodeCaps; alarm inputs Alarm and NetAlarm; a device
	 * with a flashlight FlashLight on channel 0. Defaults: regular recording and detection all
	 * day, every day.
	 */
	public synchronized Object getConfigOrDefault(String name, int channel) {
		Object value = getConfig(name, channel);
		if (value == null) {
			value = defaultConfig(name, channel);
			if (value != null) {
				setConfig(name, channel, value);
			}
		}
		return value;
	}

	private Object defaultConfig(String name, int channel) {
		boolean video = channel >= 0 && channel < getChannelCount();
		boolean alarmIn = channel >= 0 && channel < alarmInCount;
		if (video && "Record".equals(name)) {
			CFG_RECORD_INFO record = new CFG_RECORD_INFO();
			record.nChannelID = channel;
			return allDay(record.stuTimeSection, 4, record);
		} else if (video && "MotionDetect".equals(name)) {
			CFG_MOTION_INFO motion = new CFG_MOTION_INFO();
			motion.nChannelID = channel;
			return allDay(motion.stuTimeSection, 1, motion);
		} else if (video && "BlindDetect".equals(name)) {
			CFG_SHELTER_INFO blind = new CFG_SHELTER_INFO();
			blind.nChannelID = channel;
			return allDay(blind.stuTimeSection, 1, blind);
		} else if (video && "ExAlarmInput".equals(name)) {
			CFG_EXALARMINPUT_INFO ex = new CFG_EXALARMINPUT_INFO();
			ex.stuAlarmIn.nChannelID = channel;
			return allDay(ex.stuAlarmIn.stuTimeSection, 1, ex);
		} else if (video && "NetAbort".equals(name)) {
			CFG_NET_MONITOR_ABORT_INFO abort = new CFG_NET_MONITOR_ABORT_INFO();
			return allDay(abort.stuTimeSection, 1, abort);
		} else if (video && "Encode".equals(name)) {
			CFG_ENCODE_INFO encode = new CFG_ENCODE_INFO();
			encode.nChannelID = channel;
			encode.stuExtraStream.nWidth = 352;
			encode.stuExtraStream.nHeight = 288;
			encode.stuExtraStream.nBitRate = 512;
			return encode;
		} else if (video && "EncodeCaps".equals(name)) {
			CFG_ENCODE_CAPS caps = new CFG_ENCODE_CAPS();
			caps.szResolutions = new String[] { "1920x1080", "1280x720", "704x576", "352x288" };
			caps.nMaxFrameRate = 25;
			return caps;
		} else if (alarmIn && "Alarm".equals(name)) {
			CFG_ALARMIN_INFO alarm = new CFG_ALARMIN_INFO();
			alarm.nChannelID = channel;
			return allDay(alarm.stuTimeSection, 1, alarm);
		} else if (alarmIn && "NetAlarm".equals(name)) {
			CFG_NETALARMIN_INFO alarm = new CFG_NETALARMIN_INFO();
			alarm.nChannelID = channel;
			return allDay(alarm.stuTimeSection, 1, alarm);
		} else if (flashLight && channel == 0 && "FlashLight".equals(name)) {
			return new CFG_FLASH_LIGHT();
		}
		return null;
	}

	/** Sets the first section of every day to 00:00:00-23:59:59 with the mask; returns cfg. */
	private static Object allDay(CFG_TIME_SECTION[][] week, int mask, Object cfg) {
		for (CFG_TIME_SECTION[] day : week) {
			day[0].dwRecordMask = mask;
			day[0].nEndHour = 23;
			day[0].nEndMin = 59;
			day[0].nEndSec = 59;
		}
		return cfg;
	}

	@Override
	public String toString() {
		return "SimDevice[" + getName() + ", " + deviceType + ", " + getChannelCount() + " ch]";
	}
}
