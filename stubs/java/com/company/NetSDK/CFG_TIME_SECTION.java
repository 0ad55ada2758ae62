package com.company.NetSDK;

/**
 * Stand-in for the device SDK's time section: one period of a day and what it switches on.
 * dwRecordMask bits: for a record plan 1 motion, 2 alarm, 4 regular recording; for a detection,
 * alarm or flashlight schedule bit 1 turns the period on.
 */
public class CFG_TIME_SECTION implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	public int dwRecordMask;
	public int nBeginHour, nBeginMin, nBeginSec;
	public int nEndHour, nEndMin, nEndSec;

	/** A week of 7 days by 6 empty sections. */
	static CFG_TIME_SECTION[][] week() {
		CFG_TIME_SECTION[][] week = new CFG_TIME_SECTION[7][6];
		for (CFG_TIME_SECTION[] day : week) {
			for (int i = 0; i < day.length; i++) {
				day[i] = new CFG_TIME_SECTION();
			}
		}
		return week;
	}
}
