package com.company.NetSDK;

/** Stand-in for the device SDK's options of one video stream. */
public class CFG_VIDEOENC_OPT implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	public boolean bVideoEnable = true;
	public boolean bAudioEnable;
	public int nWidth = 1280;
	public int nHeight = 720;
	public int nFrameRate = 25;
	/** kbit/s. */
	public int nBitRate = 2048;
	/** 0 constant, 1 variable bit rate. */
	public int emBitRateControl;
}
