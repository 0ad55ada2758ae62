package com.mm.Component.NameSolution;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.company.NetSDK.SimDevice;
import com.company.NetSDK.SimulatedDevices;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;

/**
 * Stand-in for the name-resolution component (P2P, DDNS and cloud lookups in front of the device
 * SDK): finds the device among the simulated devices of the device SDK stand-in
 * (stubs/devices.xml) and logs in through LoginManager. The P2P, relay, SSL and service settings
 * are only kept. Nothing goes on a network.
 */
public class INameSolution {
	private static INameSolution mInstance;

	private final List<String[]> mP2PInfos = new ArrayList<String[]>();
	private final Map<String, Integer> mDevicePolicies = new HashMap<String, Integer>();
	private final Map<String, DeviceLoginInfo> mPreLoginDevices = new HashMap<String, DeviceLoginInfo>();
	private IDHP2PMonitor mMonitor;
	private boolean mUseSSL;
	private boolean mUseCA;
	private boolean mPreLoginStarted;

	public static synchronized INameSolution instance() {
		if (mInstance == null) {
			mInstance = new INameSolution();
		}
		return mInstance;
	}

	public synchronized void AddP2PInfo(String server, String key, String url, int port) {
		mP2PInfos.add(new String[] { server, key, url, String.valueOf(port) });
	}

	public void setP2PUserPass(String server, String ak, String sk) {
	}

	public void setAppService(String addr, int port) {
	}

	public void setEasy4ipCloud(String server) {
	}

	public synchronized void setUseSSL(boolean useSSL) {
		mUseSSL = useSSL;
	}

	public synchronized boolean isUseSSL() {
		return mUseSSL;
	}

	public synchronized void setUseCA(boolean useCA) {
		mUseCA = useCA;
	}

	public void initTUTKP2P(int timeoutSeconds, String param) {
	}

	public void setTUTKP2PLogPath(String path, int level) {
	}

	public void setTcpRelayInfo(String strategy, String country) {
	}

	public synchronized void startPreLoginService(int count) {
		mPreLoginStarted = true;
	}

	public synchronized void setP2PMonitor(IDHP2PMonitor monitor) {
		mMonitor = monitor;
	}

	public synchronized IDHP2PMonitor getP2PMonitor() {
		return mMonitor;
	}

	public synchronized boolean isPreLoginStarted() {
		return mPreLoginStarted;
	}

	public void setCaPath(String hostPort, String caFile, boolean check) {
	}

	/** Keeps the P2P policy of the serial. */
	public synchronized void setDevicePolicy(String sn, int policy) {
		mDevicePolicies.put(sn, policy);
	}

	/** The policy set for the serial, or null. */
	public synchronized Integer getDevicePolicy(String sn) {
		return mDevicePolicies.get(sn);
	}

	/** Keeps the device's login description for pre-login, per deviceID. */
	public synchronized void updatePreLoginDevice(DeviceLoginInfo info) {
		if (info != null) {
			mPreLoginDevices.put(info.deviceID, info);
		}
	}

	/** The pre-login description kept for the deviceID, or null. */
	public synchronized DeviceLoginInfo getPreLoginDevice(String deviceID) {
		return mPreLoginDevices.get(deviceID);
	}

	/**
	 * Logs in to the device described by info. A live session of info.deviceID with the same
	 * target and credentials is handed out again (one more use). Otherwise the device is looked
	 * up: LoginDeviceType 0 and 5 by deviceSequence (P2P serial), 1 by domain (DDNS name), 2 by
	 * domain and port. Unknown device: handle 0, SimulatedDevices.ERR_CONNECT_FAILED; locked:
	 * ERR_LOCKED; wrong credentials: ERR_PASSWORD with byLeftLogTimes. On success the attached
	 * ILoginListeners are called; a false answer gives handle 0 with the errorCode they set. For
	 * P2P logins the P2P server used is written NUL-terminated into realServerOut, and the device's
	 * P2P policy, if it has one, goes to the P2P monitor. Never null.
	 */
	public LoginHandle GetDeviceHandle(DeviceLoginInfo info, char[] realServerOut) {
		SimDevice device = findDevice(info);
		String key = info.LoginDeviceType + "|" + info.deviceSequence + "|" + info.domain + "|"
				+ info.port + "|" + info.user + "|" + info.passWord;
		LoginHandle h = LoginManager.instance().login(info.deviceID, device, key, info.user, info.passWord);
		if (h.handle != 0 && isP2P(info) && realServerOut != null && info.p2pServer != null
				&& info.p2pServer.length > 0 && info.p2pServer[0] != null) {
			String server = info.p2pServer[0];
			int len = Math.min(server.length(), realServerOut.length - 1);
			if (len >= 0) {
				server.getChars(0, len, realServerOut, 0);
				realServerOut[len] = 0;
			}
		}
		IDHP2PMonitor monitor = getP2PMonitor();
		if (h.handle != 0 && isP2P(info) && device.p2pPolicy != null && monitor != null) {
			monitor.onGetPolicy(device.serial, device.p2pPolicy);
		}
		return h;
	}

	private static boolean isP2P(DeviceLoginInfo info) {
		return info.LoginDeviceType == 0 || info.LoginDeviceType == 5;
	}

	private static SimDevice findDevice(DeviceLoginInfo info) {
		switch (info.LoginDeviceType) {
			case 0:
			case 5:
				return SimulatedDevices.instance().findBySerial(info.deviceSequence);
			case 1:
				return SimulatedDevices.instance().findByAddress(info.domain, -1);
			case 2:
				return SimulatedDevices.instance().findByAddress(info.domain, info.port);
			default:
				return null;
		}
	}

	/**
	 * The device list of a simulated cloud account, in the form DeviceListParse reads. The accounts
	 * are the cloud elements of the device file (SimulatedDevices.getFile()), each naming simulated
	 * devices by serial: &lt;cloud account=".." password=".."&gt;&lt;entry serial=".." name=".."/&gt;.
	 * User name and password go encrypted as the account service sends them: AES-128-ECB with the
	 * first 16 hex digits of MD5(serial in upper case + key suffix), as hex. An unknown account or
	 * a wrong password answers errorCode 1 and no list; an unreadable file "".
	 */
	public String GetDeviceList(String account, String pass, String url) {
		try {
			org.w3c.dom.NodeList clouds = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(SimulatedDevices.getFile()).getElementsByTagName("cloud");
			for (int i = 0; i < clouds.getLength(); i++) {
				org.w3c.dom.Element cloud = (org.w3c.dom.Element) clouds.item(i);
				if (cloud.getAttribute("account").equals(account) && cloud.getAttribute("password").equals(pass)) {
					StringBuilder sb = new StringBuilder("<return><errorCode>0</errorCode>");
					org.w3c.dom.NodeList entries = cloud.getElementsByTagName("entry");
					for (int j = 0; j < entries.getLength(); j++) {
						org.w3c.dom.Element entry = (org.w3c.dom.Element) entries.item(j);
						SimDevice d = SimulatedDevices.instance().findBySerial(entry.getAttribute("serial"));
						if (d != null) {
							sb.append("<list><domainName>").append(d.address == null ? "" : d.address)
									.append("</domainName><devname>").append(entry.getAttribute("name").replace("&", "&amp;").replace("<", "&lt;"))
									.append("</devname><port>").append(d.port)
									.append("</port><loginUserName>").append(encrypt(d.serial, d.user))
									.append("</loginUserName><loginUserPassword>").append(encrypt(d.serial, d.password))
									.append("</loginUserPassword><devSequence>").append(d.serial).append("</devSequence></list>");
						}
					}
					return sb.append("</return>").toString();
				}
			}
			return "<return><errorCode>1</errorCode></return>";
		} catch (Exception e) {
			return "";
		}
	}

	/** The key suffix DeviceListParse appends: the maker's DDNS name in upper case, then KEY. */
	private static final String KEY_SUFFIX = com.mm.buss.login.DeviceListParse.DAHUASTR.substring(1,
			com.mm.buss.login.DeviceListParse.DAHUASTR.indexOf("ddns")).toUpperCase(java.util.Locale.US) + "KEY";

	private static String encrypt(String serial, String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : java.security.MessageDigest.getInstance("MD5")
				.digest((serial.toUpperCase(java.util.Locale.US) + KEY_SUFFIX).getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(javax.crypto.Cipher.ENCRYPT_MODE,
				new javax.crypto.spec.SecretKeySpec(hex.substring(0, 16).getBytes("US-ASCII"), "AES"));
		hex.setLength(0);
		for (byte b : cipher.doFinal(text.getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
