package com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.motiondetect;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.deviceManager.remoteconfig.PlainConfigFragment;

/** The motion detection editor, in its plain form. */
public class MotionDetectConfigFragment extends PlainConfigFragment {
	public MotionDetectConfigFragment() {
		super(R.string.remote_type_motion_detect);
	}
}
