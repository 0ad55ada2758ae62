package com.company.NetSDK;

/** Stand-in for the device SDK's alarm capabilities, answered by INetSDK.QueryAlarmCaps. */
public class NET_ALARM_CAPS implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	public int nAlarmInCount;
	public int nAlarmOutCount;
	/** The device has a flashlight ("FlashLight" config). */
	public boolean bFlashLight;
}
