package com.company.NetSDK;

/**
 * Stand-in for the device SDK's talk format list: INetSDK.QueryDevState type 9 fills the first
 * nSupportNum entries of type (at most type.length) from the simulated device.
 */
public class SDKDEV_TALKFORMAT_LIST implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	public static final int MAX_NUM = 64;

	public int nSupportNum;
	public SDKDEV_TALKDECODE_INFO[] type = new SDKDEV_TALKDECODE_INFO[MAX_NUM];

	public SDKDEV_TALKFORMAT_LIST() {
		for (int i = 0; i < type.length; i++) {
			type[i] = new SDKDEV_TALKDECODE_INFO();
		}
	}
}
