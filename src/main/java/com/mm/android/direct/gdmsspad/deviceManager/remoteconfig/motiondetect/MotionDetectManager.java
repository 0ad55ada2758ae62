/*
 * Starts a new get or set task for each motion detection request on a device channel and returns
 * at once. The result comes only through the listener passed in.
 */
package com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.motiondetect;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.buss.motiondetect.GetMotionDetectTask;
import com.mm.buss.motiondetect.SetMotionDetectTask;
import com.mm.db.Device;

/** Starts the reads and writes of a channel's motion detection config; results go to the listener passed. */
public class MotionDetectManager {
	private static MotionDetectManager mManager;

	/**
	 * Synchronized so that concurrent first calls share one manager.
	 */
	public static synchronized MotionDetectManager instance() {
		if (mManager == null) {
			mManager = new MotionDetectManager();
		}
		return mManager;
	}

	public void getMotionDetectConfig(Device device, int channelId, GetMotionDetectTask.OnGetMotionDetectResultListener listener) {
		new GetMotionDetectTask(device, channelId, listener).execute();
	}

	public void setMotionDetectConfig(Device device, int channelId, CFG_MOTION_INFO info, SetMotionDetectTask.OnSetMotionDetectResultListener listener) {
		new SetMotionDetectTask(device, channelId, info, listener).execute();
	}
}
