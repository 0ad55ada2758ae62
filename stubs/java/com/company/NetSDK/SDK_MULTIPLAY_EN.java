package com.company.NetSDK;

/**
 * Stand-in for the device SDK's multi-preview capability struct: INetSDK.QuerySystemInfo type 257
 * sets nEnable to 1 when the simulated device supports it, else 0.
 */
public class SDK_MULTIPLAY_EN implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	public int nEnable;
}
