package com.mm.Component.Login;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.company.NetSDK.SimDevice;
import com.company.NetSDK.SimulatedDevices;

/**
 * Stand-in for the login component's session manager: keeps one login session per device id
 * (the app's database id) on the simulated devices of the device SDK stand-in, counts its uses
 * and calls the attached listeners. INameSolution.GetDeviceHandle logs in through it.
 */
public class LoginManager {
	private static LoginManager mInstance;

	private final List<ILoginListener> mListeners = new ArrayList<ILoginListener>();
	private final Map<String, Session> mSessions = new HashMap<String, Session>();

	/** One open login of a device id. */
	private static class Session {
		LoginHandle handle;
		SimDevice device;
		/** Target and credentials the session was opened with. */
		String key;
		int uses;
	}

	public static synchronized LoginManager instance() {
		if (mInstance == null) {
			mInstance = new LoginManager();
		}
		return mInstance;
	}

	public synchronized void attachListener(ILoginListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public synchronized void detachListener(ILoginListener listener) {
		mListeners.remove(listener);
	}

	private synchronized List<ILoginListener> listeners() {
		return new ArrayList<ILoginListener>(mListeners);
	}

	/**
	 * Logs the device id in to the device found by the caller, with key describing target and
	 * credentials. A live session with the same key is handed out again with one more use; a
	 * session with another key is logged out first. Never returns null: a failed login answers
	 * handle 0 with the error code (and the tries left for a wrong password).
	 */
	public LoginHandle login(String deviceId, SimDevice device, String key, String user, String password) {
		Session old;
		synchronized (this) {
			old = mSessions.get(deviceId);
			if (old != null && SimulatedDevices.instance().isLoggedIn(old.handle.handle)) {
				if (old.key.equals(key)) {
					old.uses++;
					return old.handle;
				}
			} else if (old != null) {
				// the device forgot the login (registry reloaded or SDK cleaned up)
				mSessions.remove(deviceId);
				old = null;
			}
		}
		if (old != null) {
			logout(deviceId);
		}

		LoginHandle h = new LoginHandle();
		h.deviceId = deviceId;
		if (device == null) {
			h.errorCode = SimulatedDevices.ERR_CONNECT_FAILED;
			return h;
		}
		int error = SimulatedDevices.instance().authenticate(device, user, password);
		if (error != 0) {
			h.errorCode = error;
			if (error == SimulatedDevices.ERR_PASSWORD && device.initialised) {
				h.byLeftLogTimes = device.leftLoginTries;
			}
			return h;
		}
		h.handle = SimulatedDevices.instance().openLogin(device);
		h.channelNumber = device.getChannelCount();
		Session session = new Session();
		session.handle = h;
		session.device = device;
		session.key = key;
		session.uses = 1;
		synchronized (this) {
			mSessions.put(deviceId, session);
		}

		LoginInfo info = new LoginInfo();
		info.deviceId = deviceId;
		for (ILoginListener listener : listeners()) {
			if (!listener.onDeviceRealLogin(info, h, deviceId)) {
				endSession(deviceId, session);
				h.handle = 0;
				break;
			}
		}
		return h;
	}

	/** Ends the device id's session after telling the listeners (onBeforeLogout). */
	public void logout(String id) {
		Session session;
		synchronized (this) {
			session = mSessions.get(id);
		}
		if (session == null) {
			return;
		}
		for (ILoginListener listener : listeners()) {
			listener.onBeforeLogout(id);
		}
		endSession(id, session);
	}

	public void logoutAllDevice() {
		List<String> ids;
		synchronized (this) {
			ids = new ArrayList<String>(mSessions.keySet());
		}
		for (String id : ids) {
			logout(id);
		}
	}

	/** Gives back one use of the device id's session; the session ends at zero. */
	public void release(String id) {
		Session session;
		synchronized (this) {
			session = mSessions.get(id);
			if (session == null) {
				return;
			}
			session.uses--;
			if (session.uses > 0) {
				return;
			}
		}
		endSession(id, session);
	}

	private synchronized void endSession(String id, Session session) {
		if (mSessions.get(id) == session) {
			mSessions.remove(id);
		}
		SimulatedDevices.instance().closeLogin(session.handle.handle);
	}

	/**
	 * The device id's connection drops (for tests): the session ends and the listeners hear
	 * onDisConnect with the device's address and port.
	 */
	public void disconnect(String id) {
		Session session;
		synchronized (this) {
			session = mSessions.get(id);
		}
		if (session == null) {
			return;
		}
		endSession(id, session);
		String ip = session.device.address != null ? session.device.address : session.device.serial;
		for (ILoginListener listener : listeners()) {
			listener.onDisConnect(ip, session.device.port, id);
		}
	}

	/** The live handle of the device id's session, or 0. */
	public synchronized long getHandle(String id) {
		Session session = mSessions.get(id);
		return session == null ? 0 : session.handle.handle;
	}

	/** Uses of the device id's session, 0 when there is none. */
	public synchronized int getUseCount(String id) {
		Session session = mSessions.get(id);
		return session == null ? 0 : session.uses;
	}
}
