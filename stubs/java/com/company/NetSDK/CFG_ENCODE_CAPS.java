package com.company.NetSDK;

/** Stand-in for the device SDK's encode capabilities of a channel ("EncodeCaps"). */
public class CFG_ENCODE_CAPS implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	/** "WIDTHxHEIGHT". */
	public String[] szResolutions = new String[0];
	public int nMaxFrameRate;
	/** 0 PAL, 1 NTSC. */
	public int emVideoStandard;
}
