/*
 * Told when a device's connection drops, or before it logs out.
 */
package com.mm.buss.login;

public interface ILoginStateChangeListener {
	void onDisconnect(String devIp, int devPort, String deviceId);

	void onBeforeLogout(String deviceId);
}
