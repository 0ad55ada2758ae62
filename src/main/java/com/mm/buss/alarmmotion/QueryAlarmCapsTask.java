package com.mm.buss.alarmmotion;

import com.mm.buss.commonconfig.ConfigTask;
import com.mm.db.Device;

/** Asks the device for its local alarm inputs and whether it has a flashlight. */
public class QueryAlarmCapsTask extends ConfigTask {
	public interface OnQueryAlarmCapsResultListener {
		void OnQueryAlarmCapsResult(int result, int nValidCount, boolean hasFlash);
	}

	private final OnQueryAlarmCapsResultListener mListener;

	public QueryAlarmCapsTask(Device device, OnQueryAlarmCapsResultListener listener) {
		super(device, null, 0, null, false, true);
		mListener = listener;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (mListener != null) {
			mListener.OnQueryAlarmCapsResult(result, mCaps.nAlarmInCount, mCaps.bFlashLight);
		}
	}
}
