package com.mm.audiotalk;

import com.company.NetSDK.SimulatedDevices;
import com.mm.audiotalk.target.DeviceTalkTarget;

/**
 * Stand-in for the audio talk library's talker (microphone to device, device to speaker): a talk
 * starts when the target's login is open on a simulated device. 0 means failure.
 */
public class AudioTalker {
	private final DeviceTalkTarget mTarget;
	private boolean mTalking;

	public AudioTalker(DeviceTalkTarget target) {
		mTarget = target;
	}

	public int startTalk() {
		mTalking = SimulatedDevices.instance().isLoggedIn(Long.parseLong(mTarget.getLoginHandle()));
		return mTalking ? 1 : 0;
	}

	public int stopTalk() {
		if (!mTalking) {
			return 0;
		}
		mTalking = false;
		return 1;
	}
}
