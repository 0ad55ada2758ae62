package com.mm.Component.Login;

/**
 * Stand-in for the login component's listener, called by LoginManager.
 */
public interface ILoginListener {
	/** The device's connection was lost. */
	void onDisConnect(String ip, int port, String deviceId);

	/**
	 * A login to the device has just succeeded; answering false refuses it (the login ends and
	 * the caller gets handle 0 with the errorCode set here).
	 */
	boolean onDeviceRealLogin(LoginInfo loginInfo, LoginHandle result, String deviceId);

	/** The device's session is about to end. */
	void onBeforeLogout(String deviceId);
}
