/*
 * Passes the caller's CFG_RECORD_INFO to ConfigTask under the name "Record", with the first flag
 * true where GetRecordPlanTask passes false. The listener gets only the result code back, not the
 * config object.
 */
package com.mm.buss.recordplan;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.mm.buss.commonconfig.ConfigTask;
import com.mm.db.Device;

/** Writes the record plan of a channel to the device. */
public class SetRecordPlanTask extends ConfigTask {
	public interface OnSetRecordPlanResultListener {
		void OnSetRecordPlanResult(int result);
	}

	private final OnSetRecordPlanResultListener mListener;

	public SetRecordPlanTask(Device device, int channel, CFG_RECORD_INFO info, OnSetRecordPlanResultListener listener) {
		super(device, "Record", channel, info, true, false);
		mListener = listener;
	}

	@Override
	protected void onPostExecute(Integer result) {
		// With a null listener the result is dropped.
		if (mListener != null) {
			mListener.OnSetRecordPlanResult(result);
		}
	}
}
