package com.mm.buss.recordplan;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.mm.db.Device;

/** Reads and writes the record plan of a channel; each result goes to the listener passed. */
public class RecordPlanModule {
	private static RecordPlanModule mInstance;

	public static synchronized RecordPlanModule instance() {
		if (mInstance == null) {
			mInstance = new RecordPlanModule();
		}
		return mInstance;
	}

	public void getRecordPlanAsync(Device device, int channel, GetRecordPlanTask.OnGetRecordPlanResultListener listener) {
		new GetRecordPlanTask(device, channel, listener).execute();
	}

	public void setRecordPlanAsync(Device device, int channel, CFG_RECORD_INFO recordInfo,
			SetRecordPlanTask.OnSetRecordPlanResultListener listener) {
		new SetRecordPlanTask(device, channel, recordInfo, listener).execute();
	}
}
