package com.company.NetSDK;

/**
 * Stand-in for the device SDK's talk format struct: one audio format the device can talk in.
 */
public class SDKDEV_TALKDECODE_INFO implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	public int encodeType;
	public int nAudioBit;
	public int dwSampleRate;
}
