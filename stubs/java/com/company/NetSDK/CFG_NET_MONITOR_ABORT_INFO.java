package com.company.NetSDK;

/** Stand-in for the device SDK's config of the event "camera of a channel offline" ("NetAbort"). */
public class CFG_NET_MONITOR_ABORT_INFO implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	public boolean bEnable;
	public CFG_TIME_SECTION[][] stuTimeSection = CFG_TIME_SECTION.week();
	public CFG_ALARM_MSG_HANDLE stuEventHandler = new CFG_ALARM_MSG_HANDLE();
}
