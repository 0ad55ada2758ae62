package com.company.NetSDK;

/**
 * Stand-in for the device SDK's event handler: what an alarm or detection event sets off
 * (recording, alarm outputs by bit, snapshots) and how long it lasts after the event, in seconds.
 */
public class CFG_ALARM_MSG_HANDLE implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	public boolean bRecordEnable;
	public int nRecordLatch = 10;
	public boolean bAlarmOutEnable;
	public int dwAlarmOutMask;
	public int nAlarmOutLatch = 10;
	public boolean bSnapshotEnable;
}
