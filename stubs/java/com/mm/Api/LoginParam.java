package com.mm.Api;

/**
 * Stand-in for the device API library's login description (the same data as
 * DeviceLoginInfo, with loginType and localPort).
 */
public class LoginParam implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	public String deviceID;
	public String user;
	public String passWord;
	public String deviceSequence;
	public String domain;
	public int port;
	public int loginType;
	public int localPort;
	public String[] p2pServer;
}
