package com.mm.Component.NameSolution;

/**
 * Stand-in for the name-resolution component's P2P monitor (INameSolution.setP2PMonitor).
 */
public interface IDHP2PMonitor {
	void onP2PFinish(String sn, String ip, int port, String arg1, int arg2, int arg3, int arg4, long arg5, long arg6);

	void onGetPolicy(String sn, int policy);
}
