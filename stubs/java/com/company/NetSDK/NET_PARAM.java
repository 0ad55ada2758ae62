package com.company.NetSDK;

/**
 * Stand-in for the device SDK's network timing struct (INetSDK.SetNetworkParam).
 */
public class NET_PARAM implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	public int nWaittime;
	public int nConnectTime;
	public int nSubConnectSpaceTime;
	public int nGetConnInfoTime;
}
