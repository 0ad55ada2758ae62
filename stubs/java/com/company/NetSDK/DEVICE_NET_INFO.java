package com.company.NetSDK;

/**
 * Stand-in for the device SDK's answer of a device on the local network (INetSDK.SearchDevices,
 * INetSDK.SmartConfig).
 */
public class DEVICE_NET_INFO implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	public String szSerialNo;
	public String szIP;
	public int nPort;
	public String szDeviceType;
}
