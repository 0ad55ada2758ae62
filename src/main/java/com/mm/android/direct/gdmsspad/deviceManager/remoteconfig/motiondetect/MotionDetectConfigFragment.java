/*
 * Motion detection editor built on EventConfigFragment. load reads the device type and the
 * CFG_MOTION_INFO from the arguments and binds its switch, time sections, event handler and alarm
 * channel count. save sets the switch and writes the whole object for its own channel id. The
 * result returns through OnSetMotionDetectResult to onSaved.
 */
package com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.motiondetect;

import android.os.Bundle;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.EventConfigFragment;
import com.mm.buss.motiondetect.SetMotionDetectTask;

/** The motion detection editor of a channel ("motionDetect", null when the read failed). */
public class MotionDetectConfigFragment extends EventConfigFragment implements SetMotionDetectTask.OnSetMotionDetectResultListener {
	private CFG_MOTION_INFO mInfo;

	public MotionDetectConfigFragment() {
		super(R.string.remote_type_motion_detect, false);
	}

	@Override
	protected void load(Bundle args) {
		mDvrType = args.getLong("dvrType");
		mInfo = (CFG_MOTION_INFO) args.getSerializable("motionDetect");
		// With no config the screen's controls are not bound.
		if (mInfo != null) {
			bind(mInfo.bEnable, mInfo.stuTimeSection, mInfo.stuEventHandler, args.getInt("alarmChannels"));
		}
	}

	@Override
	protected void save(boolean enable) {
		mInfo.bEnable = enable;
		MotionDetectManager.instance().setMotionDetectConfig(mDevice, mInfo.nChannelID, mInfo, this);
	}

	@Override
	public void OnSetMotionDetectResult(int result) {
		onSaved(result);
	}
}
