/*
 * Hands each blind detection read or write of a device channel to a new task that starts at once.
 * The caller gets the result only through the listener it passes. Overlapping calls each run their
 * own task.
 */
package com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.blinddetect;

import com.company.NetSDK.CFG_SHELTER_INFO;
import com.mm.buss.blinddetect.GetBlindDetectTask;
import com.mm.buss.blinddetect.SetBlindDetectTask;
import com.mm.db.Device;

/** Starts the reads and writes of a channel's blind detection config; results go to the listener passed. */
public class BlindDetectManager {
	private static BlindDetectManager mManager;

	/**
	 * Synchronized so that two threads asking at the same time share one manager. The first call
	 * creates it.
	 */
	public static synchronized BlindDetectManager instance() {
		if (mManager == null) {
			mManager = new BlindDetectManager();
		}
		return mManager;
	}

	public void getBlindDetectConfig(Device device, int channelId, GetBlindDetectTask.OnGetBlindDetectResultListener listener) {
		new GetBlindDetectTask(device, channelId, listener).execute();
	}

	public void setBlindDetectConfig(Device device, int channelId, CFG_SHELTER_INFO info, SetBlindDetectTask.OnSetBlindDetectResultListener listener) {
		new SetBlindDetectTask(device, channelId, info, listener).execute();
	}
}
