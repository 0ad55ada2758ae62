package com.company.NetSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the devices on the network behind the device SDK: the simulated device registry.
 * It reads stubs/devices.xml (relative to the working directory; the system property
 * "netsdk.devices" may name another file) with the JDK's DOM parser and keeps the devices in
 * memory: writes change the memory only, {@link #reload()} starts again from the file. It also
 * maps every open login handle to its device. Nothing goes on a network.
 *
 * File shape:
 * <pre>
 * &lt;devices&gt;
 *   &lt;device serial="..." address="..." port="37777" user="admin" password="..."
 *           type="NVR-4CH" version="..." byDevType="15" multiPlay="true"
 *           maxLoginTries="5" locked="false" initialised="true"
 *           alarmIn="4" alarmOut="2" flashLight="true" deniedRights="Record,Encode" mac="..."
 *           lan="true" wifi="true" p2pPolicy="3"&gt;
 *     &lt;channel&gt;Front door&lt;/channel&gt;
 *     &lt;talk encodeType="2" bits="16" sampleRate="8000"/&gt;
 *     &lt;pictures channel="1" count="6" every="60"/&gt;
 *     &lt;faces channel="1" count="2" every="60"/&gt;
 *   &lt;/device&gt;
 * &lt;/devices&gt;
 * </pre>
 */
public class SimulatedDevices {
	public static final String PROPERTY_FILE = "netsdk.devices";
	public static final String DEFAULT_FILE = "stubs/devices.xml";

	/** Login error codes, as ErrorHelper reads them. */
	public static final int ERR_CONNECT_FAILED = -2147483540;
	public static final int ERR_PASSWORD = -2147483548;
	public static final int ERR_LOCKED = -2147483544;

	private static SimulatedDevices mInstance;
	/** Handles stay unique across reloads. */
	private static long mNextHandle = 0x10001L;

	private final List<SimDevice> mDevices = new ArrayList<SimDevice>();
	private final Map<Long, SimDevice> mLogins = new HashMap<Long, SimDevice>();

	public static synchronized SimulatedDevices instance() {
		if (mInstance == null) {
			mInstance = new SimulatedDevices();
			mInstance.reload();
		}
		return mInstance;
	}

	/** The data file: the system property's path, else stubs/devices.xml. */
	public static File getFile() {
		return new File(System.getProperty(PROPERTY_FILE, DEFAULT_FILE));
	}

	/** Forgets every change and every open login, and reads the data file again. */
	public synchronized void reload() {
		mDevices.clear();
		mLogins.clear();
		File file = getFile();
		if (!file.isFile()) {
			System.err.println("SimulatedDevices: no device file " + file.getAbsolutePath());
			return;
		}
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
			NodeList nodes = doc.getDocumentElement().getElementsByTagName("device");
			for (int i = 0; i < nodes.getLength(); i++) {
				mDevices.add(parseDevice((Element) nodes.item(i)));
			}
		} catch (Exception e) {
			throw new IllegalStateException("SimulatedDevices: cannot read " + file, e);
		}
	}

	private static SimDevice parseDevice(Element e) {
		SimDevice d = new SimDevice();
		d.serial = text(e, "serial", null);
		d.address = text(e, "address", null);
		d.port = number(e, "port", 37777);
		d.user = text(e, "user", "admin");
		d.password = text(e, "password", "");
		d.deviceType = text(e, "type", "");
		d.softwareVersion = text(e, "version", "");
		d.byDevType = number(e, "byDevType", 0);
		d.multiPlay = Boolean.parseBoolean(text(e, "multiPlay", "false"));
		d.maxLoginTries = number(e, "maxLoginTries", 5);
		d.leftLoginTries = d.maxLoginTries;
		d.locked = Boolean.parseBoolean(text(e, "locked", "false"));
		d.initialised = Boolean.parseBoolean(text(e, "initialised", "true"));
		d.p2pPolicy = e.hasAttribute("p2pPolicy") ? Integer.valueOf(number(e, "p2pPolicy", 0)) : null;
		NodeList channels = e.getElementsByTagName("channel");
		for (int i = 0; i < channels.getLength(); i++) {
			d.channelNames.add(channels.item(i).getTextContent().trim());
		}
		NodeList talks = e.getElementsByTagName("talk");
		for (int i = 0; i < talks.getLength(); i++) {
			Element t = (Element) talks.item(i);
			SDKDEV_TALKDECODE_INFO info = new SDKDEV_TALKDECODE_INFO();
			info.encodeType = number(t, "encodeType", 0);
			info.nAudioBit = number(t, "bits", 16);
			info.dwSampleRate = number(t, "sampleRate", 8000);
			d.talkFormats.add(info);
		}
		// remote config (issue 8)
		d.alarmInCount = number(e, "alarmIn", 0);
		d.alarmOutCount = number(e, "alarmOut", 0);
		d.flashLight = Boolean.parseBoolean(text(e, "flashLight", "false"));
		for (String right : text(e, "deniedRights", "").split(",")) {
			if (right.trim().length() > 0) {
				d.deniedRights.add(right.trim());
			}
		}
		// device init (issue 7)
		d.mac = text(e, "mac", null);
		// playback pictures (issue 10) and face pictures
		pictures(e, "pictures", "/picture/", d.pictureRecords);
		pictures(e, "faces", "/face/", d.faceRecords);
		// device import, Wi-Fi, search (issue 6)
		d.lan = Boolean.parseBoolean(text(e, "lan", "false"));
		d.wifi = Boolean.parseBoolean(text(e, "wifi", "false"));
		return d;
	}

	/**
	 * For each tag element: count pictures of the channel, every seconds apart, the last one every
	 * seconds before the reload, under dir on the device.
	 */
	private static void pictures(Element e, String tag, String dir, List<SimFile> to) {
		NodeList pictures = e.getElementsByTagName(tag);
		long now = System.currentTimeMillis() / 1000 * 1000;
		for (int i = 0; i < pictures.getLength(); i++) {
			Element p = (Element) pictures.item(i);
			int channel = number(p, "channel", 0);
			int count = number(p, "count", 0);
			long every = number(p, "every", 60) * 1000L;
			for (int k = 0; k < count; k++) {
				long start = now - (count - k) * every;
				to.add(new SimFile(channel, start, start + 1000, dir + channel + "/" + k + ".jpg",
						SimFile.jpeg(64, 48, 0x204080 + 0x300000 * k)));
			}
		}
	}

	private static String text(Element e, String name, String def) {
		return e.hasAttribute(name) ? e.getAttribute(name).trim() : def;
	}

	private static int number(Element e, String name, int def) {
		return e.hasAttribute(name) ? Integer.parseInt(e.getAttribute(name).trim()) : def;
	}

	public synchronized List<SimDevice> getDevices() {
		return new ArrayList<SimDevice>(mDevices);
	}

	/** The device with this P2P serial (case-insensitive), or null. */
	public synchronized SimDevice findBySerial(String serial) {
		if (serial == null) {
			return null;
		}
		for (SimDevice d : mDevices) {
			if (d.serial != null && d.serial.equalsIgnoreCase(serial.trim())) {
				return d;
			}
		}
		return null;
	}

	/**
	 * The device at this IP, domain or DDNS name (case-insensitive), or null. A port below 0
	 * matches any port.
	 */
	public synchronized SimDevice findByAddress(String address, int port) {
		if (address == null) {
			return null;
		}
		for (SimDevice d : mDevices) {
			if (d.address != null && d.address.equalsIgnoreCase(address.trim())
					&& (port < 0 || d.port == port)) {
				return d;
			}
		}
		return null;
	}

	/**
	 * Checks a login to the device and counts failed tries. Returns 0 when the credentials are
	 * right (the tries start again), else the error code: ERR_LOCKED for a locked device,
	 * ERR_PASSWORD for wrong credentials ({@link SimDevice#leftLoginTries} then says how many are
	 * left; the failing try that reaches 0 locks the device and answers ERR_LOCKED). A device
	 * that is not initialised has no password yet and refuses every login with ERR_PASSWORD,
	 * without counting.
	 */
	public synchronized int authenticate(SimDevice d, String user, String password) {
		if (d.locked) {
			return ERR_LOCKED;
		}
		if (!d.initialised) {
			return ERR_PASSWORD;
		}
		if (d.user.equals(user) && d.password.equals(password)) {
			d.leftLoginTries = d.maxLoginTries;
			return 0;
		}
		d.leftLoginTries--;
		if (d.leftLoginTries <= 0) {
			d.leftLoginTries = 0;
			d.locked = true;
			return ERR_LOCKED;
		}
		return ERR_PASSWORD;
	}

	/** Opens a login on the device and returns its new, unique, non-zero handle. */
	public synchronized long openLogin(SimDevice d) {
		long handle = nextHandle();
		mLogins.put(handle, d);
		return handle;
	}

	private static synchronized long nextHandle() {
		return mNextHandle++;
	}

	/** Ends a login; the handle no longer answers. */
	public synchronized void closeLogin(long handle) {
		mLogins.remove(handle);
	}

	public synchronized boolean isLoggedIn(long handle) {
		return mLogins.containsKey(handle);
	}

	/** The device behind an open login handle, or null. */
	public synchronized SimDevice getDevice(long handle) {
		return mLogins.get(handle);
	}

	/** Open login handles on the device. */
	public synchronized List<Long> getLogins(SimDevice d) {
		List<Long> list = new ArrayList<Long>();
		for (Map.Entry<Long, SimDevice> entry : mLogins.entrySet()) {
			if (entry.getValue() == d) {
				list.add(entry.getKey());
			}
		}
		return list;
	}
}
