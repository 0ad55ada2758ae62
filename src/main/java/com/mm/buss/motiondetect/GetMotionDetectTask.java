/*
 * Task for the "MotionDetect" config of a channel. It logs in, queries the alarm caps and stops on
 * their error, otherwise reads the config into a fresh struct. The listener then gets the result,
 * login, alarm output count and struct on the UI thread.
 */
package com.mm.buss.motiondetect;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonconfig.ConfigTask;
import com.mm.db.Device;

/** Reads the motion detection config of a channel, with the device's alarm output count. */
public class GetMotionDetectTask extends ConfigTask {
	public interface OnGetMotionDetectResultListener {
		void OnGetMotionDetectResult(int result, LoginHandle loginObject, int alarmOutCount, CFG_MOTION_INFO info);
	}

	private final OnGetMotionDetectResultListener mListener;

	public GetMotionDetectTask(Device device, int channel, OnGetMotionDetectResultListener listener) {
		super(device, "MotionDetect", channel, new CFG_MOTION_INFO(), false, true);
		mListener = listener;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (mListener != null) {
			mListener.OnGetMotionDetectResult(result, mLoginHandle, mCaps.nAlarmOutCount, (CFG_MOTION_INFO) mCfg);
		}
	}
}
