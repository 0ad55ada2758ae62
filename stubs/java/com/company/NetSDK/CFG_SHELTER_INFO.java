package com.company.NetSDK;

/** Stand-in for the device SDK's video blind (tampering) detection config of a channel ("BlindDetect"). */
public class CFG_SHELTER_INFO implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	public int nChannelID;
	public boolean bEnable;
	/** 1 (lowest) to 6. */
	public int nSensitive = 3;
	public CFG_TIME_SECTION[][] stuTimeSection = CFG_TIME_SECTION.week();
	public CFG_ALARM_MSG_HANDLE stuEventHandler = new CFG_ALARM_MSG_HANDLE();
}
