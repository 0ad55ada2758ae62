package com.company.NetSDK;

/** Stand-in for the device SDK's config of a network alarm input ("NetAlarm"). */
public class CFG_NETALARMIN_INFO implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	public int nChannelID;
	public boolean bEnable;
	public String szChnName = "";
	/** 0 normally open, 1 normally closed. */
	public int nAlarmType;
	public CFG_TIME_SECTION[][] stuTimeSection = CFG_TIME_SECTION.week();
	public CFG_ALARM_MSG_HANDLE stuEventHandler = new CFG_ALARM_MSG_HANDLE();
}
