/*
 * Holds an unchangeable hour, minute and second, and turns them into a count of seconds so times
 * within a day can be placed and compared.
 */
package com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.common;

import java.io.Serializable;

/** A time of day. */
public class Time implements Serializable {
	private static final long serialVersionUID = 1L;
	private final int hour;
	private final int minute;
	private final int second;

	public Time(int hour, int minute, int second) {
		this.hour = hour;
		this.minute = minute;
		this.second = second;
	}

	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}

	public int getSecond() {
		return second;
	}

	/** Seconds since midnight. */
	public int toSeconds() {
		// There is no range check: 1:30:15 gives 3600 + 1800 + 15 = 5415.
		return hour * 3600 + minute * 60 + second;
	}
}
