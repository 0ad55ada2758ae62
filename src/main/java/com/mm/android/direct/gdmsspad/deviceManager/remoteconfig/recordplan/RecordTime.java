package com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.recordplan;

import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.common.SetTime;

/** One section of a record plan: the period when it records regularly, on motion, on alarm (null: not). */
public class RecordTime {
	public final SetTime time;
	public final SetTime motionTime;
	public final SetTime alarmTime;

	public RecordTime(SetTime time, SetTime motionTime, SetTime alarmTime) {
		this.time = time;
		this.motionTime = motionTime;
		this.alarmTime = alarmTime;
	}
}
