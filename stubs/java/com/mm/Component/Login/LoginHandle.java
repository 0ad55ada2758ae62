package com.mm.Component.Login;

/**
 * Stand-in for the login component's login result: handle 0 means the login failed and
 * errorCode says why (byLeftLogTimes: failed tries left before the lock).
 */
public class LoginHandle implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	public long handle;
	public int errorCode;
	public int dvrType;
	public int channelNumber;
	public String deviceId;
	public int byLeftLogTimes;
}
