/*
 * Task for the "BlindDetect" config of a channel. After login it queries the alarm caps, then
 * reads the config into a struct it creates, and passes the result, login and alarm output count
 * to the listener on the UI thread.
 */
package com.mm.buss.blinddetect;

import com.company.NetSDK.CFG_SHELTER_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonconfig.ConfigTask;
import com.mm.db.Device;

/** Reads the blind detection config of a channel, with the device's alarm output count. */
public class GetBlindDetectTask extends ConfigTask {
	public interface OnGetBlindDetectResultListener {
		void OnGetBlindDetectResult(int result, LoginHandle loginObject, int alarmOutCount, CFG_SHELTER_INFO info);
	}

	private final OnGetBlindDetectResultListener mListener;

	public GetBlindDetectTask(Device device, int channel, OnGetBlindDetectResultListener listener) {
		super(device, "BlindDetect", channel, new CFG_SHELTER_INFO(), false, true);
		mListener = listener;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (mListener != null) {
			// mCaps is set because withCaps is true; check result before trusting the count.
			mListener.OnGetBlindDetectResult(result, mLoginHandle, mCaps.nAlarmOutCount, (CFG_SHELTER_INFO) mCfg);
		}
	}
}
