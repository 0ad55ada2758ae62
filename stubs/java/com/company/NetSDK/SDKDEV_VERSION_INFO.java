package com.company.NetSDK;

/**
 * Stand-in for the device SDK's version struct: INetSDK.QueryDevState type 15 fills it from the
 * simulated device. The texts are NUL-terminated ASCII.
 */
public class SDKDEV_VERSION_INFO implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	public byte[] szDevType = new byte[32];
	public byte[] szSoftWareVersion = new byte[64];
	public int byDevType;
}
