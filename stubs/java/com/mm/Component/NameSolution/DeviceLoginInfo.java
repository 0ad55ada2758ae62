package com.mm.Component.NameSolution;

/**
 * Stand-in for the name-resolution component's login description: how to reach a device
 * (LoginDeviceType 0 and 5: P2P by deviceSequence; 1: DDNS name in domain; 2: IP or domain in
 * domain plus port) and with which credentials. deviceID is the app's database id.
 */
public class DeviceLoginInfo implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	public String deviceID;
	public String user;
	public String passWord;
	public String deviceSequence;
	public String domain;
	public int port;
	public int LoginDeviceType;
	public int iLocalPort;
	public String[] p2pServer;
}
