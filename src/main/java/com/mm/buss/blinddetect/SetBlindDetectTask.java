/*
 * Task that logs in and writes the caller's "BlindDetect" struct for a channel, skipping the caps
 * query, then hands 0 or an error code to the listener on the UI thread.
 */
package com.mm.buss.blinddetect;

import com.company.NetSDK.CFG_SHELTER_INFO;
import com.mm.buss.commonconfig.ConfigTask;
import com.mm.db.Device;

/** Writes the blind detection config of a channel to the device. */
public class SetBlindDetectTask extends ConfigTask {
	public interface OnSetBlindDetectResultListener {
		void OnSetBlindDetectResult(int result);
	}

	private final OnSetBlindDetectResultListener mListener;

	public SetBlindDetectTask(Device device, int channel, CFG_SHELTER_INFO info, OnSetBlindDetectResultListener listener) {
		// No caps are asked for here, so mCaps stays null and must not be read.
		super(device, "BlindDetect", channel, info, true, false);
		mListener = listener;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (mListener != null) {
			mListener.OnSetBlindDetectResult(result);
		}
	}
}
