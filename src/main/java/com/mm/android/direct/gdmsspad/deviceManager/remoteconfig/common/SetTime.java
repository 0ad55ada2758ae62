package com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.common;

import java.io.Serializable;

/** A period of a day, from start to end. */
public class SetTime implements Serializable {
	private static final long serialVersionUID = 1L;
	private final Time start;
	private final Time end;

	public SetTime(Time start, Time end) {
		this.start = start;
		this.end = end;
	}

	public Time getStart() {
		return start;
	}

	public Time getEnd() {
		return end;
	}
}
