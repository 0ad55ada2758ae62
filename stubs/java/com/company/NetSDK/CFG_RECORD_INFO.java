package com.company.NetSDK;

/** Stand-in for the device SDK's record plan of a channel ("Record"): 7 days by 6 sections. */
public class CFG_RECORD_INFO implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	public int nChannelID;
	public CFG_TIME_SECTION[][] stuTimeSection = CFG_TIME_SECTION.week();
}
