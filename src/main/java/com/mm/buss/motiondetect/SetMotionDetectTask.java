/*
 * Task that writes the caller's "MotionDetect" struct for a channel after login, without a caps
 * query, and reports 0 or the login or SDK error code to the listener on the UI thread.
 */
package com.mm.buss.motiondetect;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.buss.commonconfig.ConfigTask;
import com.mm.db.Device;

/** Writes the motion detection config of a channel to the device. */
public class SetMotionDetectTask extends ConfigTask {
	public interface OnSetMotionDetectResultListener {
		void OnSetMotionDetectResult(int result);
	}

	private final OnSetMotionDetectResultListener mListener;

	public SetMotionDetectTask(Device device, int channel, CFG_MOTION_INFO info, OnSetMotionDetectResultListener listener) {
		super(device, "MotionDetect", channel, info, true, false);
		mListener = listener;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (mListener != null) {
			mListener.OnSetMotionDetectResult(result);
		}
	}
}
