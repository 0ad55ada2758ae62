// Stand-in for the audio talk library's talker: the microphone and speaker are a device, so a
// talk starts when the target's login is open on a simulated device (SimulatedDevices) and runs
// until stopped. Nothing is recorded or played.
package com.mm.audiotalk;

import com.company.NetSDK.SimulatedDevices;
import com.mm.audiotalk.target.DeviceTalkTarget;

public class AudioTalker {
	private final DeviceTalkTarget mTarget;
	private boolean mTalking;

	public AudioTalker(DeviceTalkTarget target) {
		mTarget = target;
	}

	/** 1 when the talk started, 0 when the login is not open. */
	public int startTalk() {
		try {
			mTalking = SimulatedDevices.instance().isLoggedIn(Long.parseLong(mTarget.loginHandle));
		} catch (NumberFormatException e) {
			mTalking = false;
		}
		return mTalking ? 1 : 0;
	}

	/** 1 when a running talk stopped, else 0. */
	public int stopTalk() {
		int ret = mTalking ? 1 : 0;
		mTalking = false;
		return ret;
	}
}
