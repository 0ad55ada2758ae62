package com.company.NetSDK;

/**
 * Stand-in for the device SDK's log settings struct (INetSDK.LogOpen).
 */
public class LOG_SET_PRINT_INFO implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	public boolean bSetFilePath;
	public boolean bSetPrintStrategy;
	public int nPrintStrategy;
}
