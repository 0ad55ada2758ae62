package com.company.NetSDK;

/** Stand-in for the device SDK's flashlight config ("FlashLight", channel 0). */
public class CFG_FLASH_LIGHT implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	public boolean bEnable;
	/** 0 to 100. */
	public int nBrightness = 50;
	public CFG_TIME_SECTION[][] stuTimeSection = CFG_TIME_SECTION.week();
}
