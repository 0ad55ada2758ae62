/*
 * Asks ConfigTask for the channel's "Record" configuration into a new CFG_RECORD_INFO, with the
 * first flag false where SetRecordPlanTask passes true. It then hands the result code and that
 * config object to the listener.
 */
package com.mm.buss.recordplan;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.mm.buss.commonconfig.ConfigTask;
import com.mm.db.Device;

/** Reads the record plan of a channel. */
public class GetRecordPlanTask extends ConfigTask {
	public interface OnGetRecordPlanResultListener {
		void OnGetRecordPlanResult(int result, CFG_RECORD_INFO recordInfo);
	}

	private final OnGetRecordPlanResultListener mListener;

	public GetRecordPlanTask(Device device, int channel, OnGetRecordPlanResultListener listener) {
		super(device, "Record", channel, new CFG_RECORD_INFO(), false, false);
		mListener = listener;
	}

	@Override
	protected void onPostExecute(Integer result) {
		// With no listener the result is dropped.
		if (mListener != null) {
			mListener.OnGetRecordPlanResult(result, (CFG_RECORD_INFO) mCfg);
		}
	}
}
