// Stand-in for the audio talk library's talker: the microphone and speaker are a device, so a
// talk starts when the target's login is open on a simulated device (SimulatedDevices), which then
// holds the talk's format (SimDevice.talk) until it stops. Nothing is recorded or played.
package com.mm.audiotalk;

import com.company.NetSDK.SimDevice;
import com.company.NetSDK.SimulatedDevices;
import com.mm.audiotalk.target.DeviceTalkTarget;

public class AudioTalker {
	private final DeviceTalkTarget mTarget;
	private SimDevice mDevice;

	public AudioTalker(DeviceTalkTarget target) {
		mTarget = target;
	}

	/** 1 when the talk started, 0 when the login is not open. */
	public int startTalk() {
		try {
			mDevice = SimulatedDevices.instance().getDevice(Long.parseLong(mTarget.loginHandle));
		} catch (NumberFormatException e) {
			mDevice = null;
		}
		if (mDevice == null) {
			return 0;
		}
		mDevice.talk = new int[] { mTarget.encodeType, mTarget.sampleRate, mTarget.sampleDepth };
		return 1;
	}

	/** 1 when a running talk stopped, else 0. */
	public int stopTalk() {
		if (mDevice == null) {
			return 0;
		}
		mDevice.talk = null;
		mDevice = null;
		return 1;
	}
}
