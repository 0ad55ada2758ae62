package com.company.NetSDK;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the device network SDK: answers from the simulated devices of
 * {@link SimulatedDevices} (stubs/devices.xml) for the login handle given. Nothing goes on a
 * network. A call on a handle that is not an open login fails and GetLastError() then answers
 * SimulatedDevices.ERR_CONNECT_FAILED.
 */
public class INetSDK {
	private static int mLastError;
	private static LOG_SET_PRINT_INFO mLogInfo;
	private static NET_PARAM mNetParam;

	public static boolean LogOpen(LOG_SET_PRINT_INFO info) {
		mLogInfo = info;
		return true;
	}

	public static void SetNetworkParam(NET_PARAM param) {
		mNetParam = param;
	}

	public static NET_PARAM getNetworkParam() {
		return mNetParam;
	}

	/** Ends every open login. */
	public static void Cleanup() {
		for (SimDevice d : SimulatedDevices.instance().getDevices()) {
			for (Long handle : SimulatedDevices.instance().getLogins(d)) {
				SimulatedDevices.instance().closeLogin(handle);
			}
		}
	}

	public static int GetLastError() {
		return mLastError;
	}

	static void setLastError(int error) {
		mLastError = error;
	}

	/** The device of an open login, or null (the last error is then set). */
	static SimDevice deviceOf(long loginId) {
		SimDevice d = SimulatedDevices.instance().getDevice(loginId);
		if (d == null) {
			mLastError = SimulatedDevices.ERR_CONNECT_FAILED;
		}
		return d;
	}

	/**
	 * Sends a NUL-terminated text request to the device. The device keeps every request (see
	 * SimDevice.getTransmitted) and answers {"result":true}, NUL-terminated, in out.
	 */
	public static boolean TransmitInfoForWeb(long loginId, byte[] in, byte[] out, int waitMs) {
		SimDevice d = deviceOf(loginId);
		if (d == null || in == null) {
			return false;
		}
		d.addTransmitted(cString(in));
		if (out != null) {
			putCString("{\"result\":true}", out);
		}
		return true;
	}

	/** Type 15: SDKDEV_VERSION_INFO; type 9: SDKDEV_TALKFORMAT_LIST. Other types fail. */
	public static boolean QueryDevState(long login, int type, Object out, int waitMs) {
		SimDevice d = deviceOf(login);
		if (d == null) {
			return false;
		}
		if (type == 15 && out instanceof SDKDEV_VERSION_INFO) {
			SDKDEV_VERSION_INFO version = (SDKDEV_VERSION_INFO) out;
			putCString(d.deviceType, version.szDevType);
			putCString(d.softwareVersion, version.szSoftWareVersion);
			version.byDevType = d.byDevType;
			return true;
		}
		if (type == 9 && out instanceof SDKDEV_TALKFORMAT_LIST) {
			SDKDEV_TALKFORMAT_LIST list = (SDKDEV_TALKFORMAT_LIST) out;
			int n = Math.min(d.talkFormats.size(), list.type.length);
			for (int i = 0; i < n; i++) {
				SDKDEV_TALKDECODE_INFO from = d.talkFormats.get(i);
				if (list.type[i] == null) {
					list.type[i] = new SDKDEV_TALKDECODE_INFO();
				}
				list.type[i].encodeType = from.encodeType;
				list.type[i].nAudioBit = from.nAudioBit;
				list.type[i].dwSampleRate = from.dwSampleRate;
			}
			list.nSupportNum = n;
			return true;
		}
		return false;
	}

	/** Type 257: SDK_MULTIPLAY_EN. Other types fail. */
	public static boolean QuerySystemInfo(long login, int type, Object out, int waitMs) {
		SimDevice d = deviceOf(login);
		if (d == null) {
			return false;
		}
		if (type == 257 && out instanceof SDK_MULTIPLAY_EN) {
			((SDK_MULTIPLAY_EN) out).nEnable = d.multiPlay ? 1 : 0;
			return true;
		}
		return false;
	}

	/** The text before the first NUL, as UTF-8. */
	static String cString(byte[] buf) {
		int len = 0;
		while (len < buf.length && buf[len] != 0) {
			len++;
		}
		return new String(buf, 0, len, StandardCharsets.UTF_8);
	}

	/** Writes the text NUL-terminated into buf, cut to fit; the rest of buf is cleared. */
	static void putCString(String text, byte[] buf) {
		if (buf == null || buf.length == 0) {
			return;
		}
		byte[] bytes = (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
		int len = Math.min(bytes.length, buf.length - 1);
		System.arraycopy(bytes, 0, buf, 0, len);
		for (int i = len; i < buf.length; i++) {
			buf[i] = 0;
		}
	}

	// --- alarm face pictures (issue 11) ---
	/** The device has no such file. */
	public static final int ERR_NO_RECORD = -2147483624;
	private static final java.util.Map<Long, java.util.List<SimFile>> mFinds = new java.util.HashMap<Long, java.util.List<SimFile>>();
	private static final java.util.Set<Long> mDownloads = new java.util.HashSet<Long>();
	private static long mNextFileHandle = 1;

	/**
	 * Type 6 (MEDIAFILE_FACE_DETECTION_PARAM): finds the channel's face pictures taken in
	 * [stuStartTime, stuEndTime]. Returns the find handle, 0 on failure.
	 */
	public static long FindFileEx(long login, int type, Object param, int waitMs) {
		SimDevice d = deviceOf(login);
		if (d == null || type != 6 || !(param instanceof MEDIAFILE_FACE_DETECTION_PARAM)) {
			return 0;
		}
		MEDIAFILE_FACE_DETECTION_PARAM p = (MEDIAFILE_FACE_DETECTION_PARAM) param;
		long from = millis(p.stuStartTime);
		long to = millis(p.stuEndTime);
		java.util.List<SimFile> found = new java.util.ArrayList<SimFile>();
		synchronized (d) {
			for (SimFile f : d.faceRecords) {
				if (f.channel == p.nChannelID && f.start >= from && f.start <= to) {
					found.add(f);
				}
			}
		}
		synchronized (mFinds) {
			long handle = mNextFileHandle++;
			mFinds.put(handle, found);
			return handle;
		}
	}

	/**
	 * Fills out (MEDIAFILE_FACE_DETECTION_INFO[]) with the next records of the find. Returns
	 * their number, 0 when none is left, -1 for a bad handle.
	 */
	public static int FindNextFileEx(long find, int type, Object out, int waitMs) {
		java.util.List<SimFile> left;
		synchronized (mFinds) {
			left = mFinds.get(find);
		}
		if (left == null || !(out instanceof MEDIAFILE_FACE_DETECTION_INFO[])) {
			return -1;
		}
		MEDIAFILE_FACE_DETECTION_INFO[] infos = (MEDIAFILE_FACE_DETECTION_INFO[]) out;
		int n = 0;
		while (n < infos.length && !left.isEmpty()) {
			SimFile f = left.remove(0);
			MEDIAFILE_FACE_DETECTION_INFO info = infos[n];
			info.ch = f.channel;
			info.starttime = netTime(f.start);
			info.endtime = netTime(f.end);
			info.size = f.picture.length;
			info.nPicIndex = n;
			putCString(f.path, info.szFilePath);
			n++;
		}
		return n;
	}

	public static boolean FindCloseEx(long find) {
		synchronized (mFinds) {
			return mFinds.remove(find) != null;
		}
	}

	/**
	 * Writes the device's file named by rec.filename to savePath, then tells cb on a thread of
	 * its own: (handle, size, size), then (handle, size, -1) for the end. Returns the download
	 * handle, 0 on failure.
	 */
	public static long DownloadByRecordFile(long login, NET_RECORDFILE_INFO rec, String savePath,
			final CB_fDownLoadPosCallBack cb) {
		SimDevice d = deviceOf(login);
		if (d == null || rec == null || savePath == null) {
			return 0;
		}
		String path = new String(rec.filename);
		path = path.indexOf(0) >= 0 ? path.substring(0, path.indexOf(0)) : path;
		SimFile file = null;
		synchronized (d) {
			for (SimFile f : files(d)) {
				if (f.path.equals(path)) {
					file = f;
				}
			}
		}
		if (file == null) {
			setLastError(ERR_NO_RECORD);
			return 0;
		}
		try {
			java.io.FileOutputStream out = new java.io.FileOutputStream(savePath);
			try {
				out.write(file.picture);
			} finally {
				out.close();
			}
		} catch (java.io.IOException e) {
			setLastError(ERR_NO_RECORD);
			return 0;
		}
		final long handle;
		synchronized (mFinds) {
			handle = mNextFileHandle++;
			mDownloads.add(handle);
		}
		final int size = file.picture.length;
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (cb != null) {
					cb.invoke(handle, size, size);
					cb.invoke(handle, size, -1);
				}
			}
		}).start();
		return handle;
	}

	public static boolean StopDownload(long download) {
		synchronized (mFinds) {
			return mDownloads.remove(download);
		}
	}

	static long millis(NET_TIME t) {
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.clear();
		c.set(t.dwYear, t.dwMonth - 1, t.dwDay, t.dwHour, t.dwMinute, t.dwSecond);
		return c.getTimeInMillis();
	}

	static NET_TIME netTime(long millis) {
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.setTimeInMillis(millis);
		NET_TIME t = new NET_TIME();
		t.dwYear = c.get(java.util.Calendar.YEAR);
		t.dwMonth = c.get(java.util.Calendar.MONTH) + 1;
		t.dwDay = c.get(java.util.Calendar.DAY_OF_MONTH);
		t.dwHour = c.get(java.util.Calendar.HOUR_OF_DAY);
		t.dwMinute = c.get(java.util.Calendar.MINUTE);
		t.dwSecond = c.get(java.util.Calendar.SECOND);
		return t;
	}

	// --- channel names (issue 5) ---

	/** Bytes of one channel name slot in QueryChannelName's buffer. */
	public static final int CHANNEL_NAME_LEN = 64;

	/**
	 * Writes the device's channel names into buf, one NUL-padded UTF-8 slot of CHANNEL_NAME_LEN
	 * bytes a channel, as many as fit. False when the handle is no open login.
	 */
	public static boolean QueryChannelName(long loginId, byte[] buf, int waitMs) {
		SimDevice d = deviceOf(loginId);
		if (d == null || buf == null) {
			return false;
		}
		int n = Math.min(d.getChannelCount(), buf.length / CHANNEL_NAME_LEN);
		for (int i = 0; i < n; i++) {
			byte[] slot = new byte[CHANNEL_NAME_LEN];
			putCString(d.getChannelName(i), slot);
			System.arraycopy(slot, 0, buf, i * CHANNEL_NAME_LEN, CHANNEL_NAME_LEN);
		}
		return true;
	}

	// --- remote config (issue 8) ---
	/** The user lacks the right to the config. */
	public static final int NET_ERROR_NO_RIGHT = -2147483623;
	/** The device has no such config (name, channel or struct class). */
	public static final int NET_ERROR_NOT_SUPPORTED = -2147483617;

	/**
	 * Fills cfg, an object of the config's struct class, with a copy of the device's config name
	 * of the channel (see SimDevice.getConfigOrDefault).
	 */
	public static boolean GetNewDevConfig(long login, String name, int channel, Object cfg) {
		SimDevice d = configDevice(login, name, channel, cfg);
		if (d == null) {
			return false;
		}
		Object from = copy(d.getConfigOrDefault(name, channel));
		try {
			for (java.lang.reflect.Field f : cfg.getClass().getFields()) {
				if (!java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
					f.set(cfg, f.get(from));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return true;
	}

	/** Replaces the device's config name of the channel with a copy of cfg. */
	public static boolean SetNewDevConfig(long login, String name, int channel, Object cfg) {
		SimDevice d = configDevice(login, name, channel, cfg);
		if (d == null) {
			return false;
		}
		d.setConfig(name, channel, copy(cfg));
		return true;
	}

	/** The device's alarm inputs and outputs and whether it has a flashlight. */
	public static boolean QueryAlarmCaps(long login, NET_ALARM_CAPS caps) {
		SimDevice d = deviceOf(login);
		if (d == null) {
			return false;
		}
		caps.nAlarmInCount = d.alarmInCount;
		caps.nAlarmOutCount = d.alarmOutCount;
		caps.bFlashLight = d.flashLight;
		return true;
	}

	/** The device of the login when the user may use the config and it has one of cfg's class. */
	private static SimDevice configDevice(long login, String name, int channel, Object cfg) {
		SimDevice d = deviceOf(login);
		if (d == null) {
			return null;
		}
		if (d.deniedRights.contains(name)) {
			mLastError = NET_ERROR_NO_RIGHT;
			return null;
		}
		Object stored = d.getConfigOrDefault(name, channel);
		if (stored == null || cfg == null || stored.getClass() != cfg.getClass()) {
			mLastError = NET_ERROR_NOT_SUPPORTED;
			return null;
		}
		return d;
	}

	/** A deep copy, so that the app and the device never share a struct. */
	private static Object copy(Object value) {
		try {
			java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
			java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes);
			out.writeObject(value);
			out.close();
			return new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())).readObject();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// --- device init (issue 7) ---
	/**
	 * Initialises the factory-new device with this serial on the local network: sets the user's
	 * password and marks the device initialised; its MAC is appended to mac. False (last error
	 * ERR_CONNECT_FAILED) when no uninitialised device of that serial answers.
	 */
	public static boolean InitDevAccount(String serial, String user, String password, StringBuffer mac) {
		SimulatedDevices devices = SimulatedDevices.instance();
		synchronized (devices) {
			SimDevice d = devices.findBySerial(serial);
			if (d == null || d.initialised) {
				mLastError = SimulatedDevices.ERR_CONNECT_FAILED;
				return false;
			}
			d.user = user;
			d.password = password;
			d.initialised = true;
			mac.append(d.mac);
			return true;
		}
	}

	/** Logs in on the local network to the device with this MAC: its login handle, 0 on failure (last error set). */
	public static long LoginByMac(String mac, String user, String password) {
		for (SimDevice d : SimulatedDevices.instance().getDevices()) {
			if (d.mac != null && d.mac.equalsIgnoreCase(mac)) {
				int error = SimulatedDevices.instance().authenticate(d, user, password);
				if (error != 0) {
					mLastError = error;
					return 0;
				}
				return SimulatedDevices.instance().openLogin(d);
			}
		}
		mLastError = SimulatedDevices.ERR_CONNECT_FAILED;
		return 0;
	}

	public static boolean Logout(long login) {
		boolean open = SimulatedDevices.instance().isLoggedIn(login);
		SimulatedDevices.instance().closeLogin(login);
		return open;
	}

	/**
	 * Writes the two cloud-update options to the device's config store, channel 0:
	 * "CloudUpgradeCheck" (look for new software) and "CloudUpgradeAuto" (install it), Booleans.
	 */
	public static boolean SetCloudUpgrade(long login, boolean autoCheck, boolean autoUpgrade) {
		SimDevice d = deviceOf(login);
		if (d == null) {
			return false;
		}
		d.setConfig("CloudUpgradeCheck", 0, autoCheck);
		d.setConfig("CloudUpgradeAuto", 0, autoUpgrade);
		return true;
	}

	// --- device password (issue 9) ---
	/**
	 * Changes the password of the device's user from oldPassword to newPassword; another user or a
	 * wrong old password fails with SimulatedDevices.ERR_PASSWORD.
	 */
	public static boolean ModifyPassword(long login, String user, String oldPassword, String newPassword) {
		SimDevice d = deviceOf(login);
		if (d == null) {
			return false;
		}
		synchronized (SimulatedDevices.instance()) {
			if (!d.user.equals(user) || !d.password.equals(oldPassword)) {
				mLastError = SimulatedDevices.ERR_PASSWORD;
				return false;
			}
			d.password = newPassword;
		}
		return true;
	}

	// --- playback pictures (issue 10) ---
	/** The device's files DownloadByRecordFile serves: face and playback pictures. */
	static java.util.List<SimFile> files(SimDevice d) {
		java.util.List<SimFile> all = new java.util.ArrayList<SimFile>(d.faceRecords);
		all.addAll(d.pictureRecords);
		return all;
	}

	/**
	 * Puts the channel's pictures taken in [start, end], oldest first, into files (at most
	 * files.length; a null element is made). Returns their number, -1 when the login is not open.
	 */
	public static int QueryPictureFile(long login, int channel, NET_TIME start, NET_TIME end,
			NET_RECORDFILE_INFO[] files, int waitMs) {
		SimDevice d = deviceOf(login);
		if (d == null) {
			return -1;
		}
		long from = millis(start);
		long to = millis(end);
		int n = 0;
		synchronized (d) {
			for (SimFile f : d.pictureRecords) {
				if (n < files.length && f.channel == channel && f.start >= from && f.start <= to) {
					NET_RECORDFILE_INFO info = files[n] == null ? new NET_RECORDFILE_INFO() : files[n];
					info.ch = f.channel;
					info.starttime = netTime(f.start);
					info.endtime = netTime(f.end);
					info.size = f.picture.length;
					java.util.Arrays.fill(info.filename, '\0');
					f.path.getChars(0, Math.min(f.path.length(), info.filename.length - 1), info.filename, 0);
					files[n++] = info;
				}
			}
		}
		return n;
	}

	/** 1 when the device's user holds the right, 0 when not (SimDevice.deniedRights), -1 when the login is not open. */
	public static int QueryUserRight(long login, String user, String right) {
		SimDevice d = deviceOf(login);
		if (d == null) {
			return -1;
		}
		return d.deniedRights.contains(right) ? 0 : 1;
	}

	// --- device import, Wi-Fi, search (issue 6) ---
	/**
	 * Smart config: sends the Wi-Fi network's name and password for the Wi-Fi device with this
	 * serial to pick up. That device (SimDevice.wifi) joins the network, and so the local network,
	 * and its search answer is returned; null when no such device answers.
	 */
	public static DEVICE_NET_INFO SmartConfig(String serial, String ssid, String wifiPassword, int waitMs) {
		SimDevice d = SimulatedDevices.instance().findBySerial(serial);
		if (d == null || !d.wifi) {
			return null;
		}
		synchronized (d) {
			d.wifiSsid = ssid;
			d.lan = true;
		}
		return netInfo(d);
	}

	/** Searches the local network: one answer from each device on it (SimDevice.lan). */
	public static DEVICE_NET_INFO[] SearchDevices(int waitMs) {
		java.util.List<DEVICE_NET_INFO> found = new java.util.ArrayList<DEVICE_NET_INFO>();
		for (SimDevice d : SimulatedDevices.instance().getDevices()) {
			if (d.lan) {
				found.add(netInfo(d));
			}
		}
		return found.toArray(new DEVICE_NET_INFO[found.size()]);
	}

	private static DEVICE_NET_INFO netInfo(SimDevice d) {
		DEVICE_NET_INFO info = new DEVICE_NET_INFO();
		info.szSerialNo = d.serial;
		info.szIP = d.address;
		info.nPort = d.port;
		info.szDeviceType = d.deviceType;
		return info;
	}
}
